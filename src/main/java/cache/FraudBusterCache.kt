/*
 * Process-wide state: isLoading is volatile so other threads see writes at once, and smsFmaResMap,
 * a LinkedHashMap, keeps insertion order.
 */
package cache

import app.database.SmsFmaRecord

/**
 * The fraud-buster results of SMS messages, by SMS hash, loaded from the database by MainService.
 */
object FraudBusterCache {
    @JvmField
    val lock = Any()

    @JvmField
    @Volatile
    var isLoading = false

    @JvmField
    var smsFmaResMap: MutableMap<String, SmsFmaRecord> = LinkedHashMap()
}
