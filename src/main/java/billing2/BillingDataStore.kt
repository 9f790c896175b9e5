/*
 * Keeps billing data in an MMKV store: the ids of orders being processed, saved as a JSON string
 * array, and a forced-intro flag that reads as false when unset.
 */
package billing2

import com.google.gson.GsonBuilder
import com.tencent.mmkv.MMKV

object BillingDataStore {

    @JvmField
    val storage: MMKV = MMKV.mmkvWithID("billing_data_storage_kv")!!

    fun getProcessingOrders(): ArrayList<String> {
        return try {
            // A missing or empty value returns an empty list without parsing.
            if (storage.decodeString("processing_orders", "").isNullOrEmpty()) {
                return arrayListOf()
            }

            val gson = GsonBuilder().create()
            val orders: Array<String> = gson.fromJson(
                storage.decodeString("processing_orders", "") ?: "",
                Array<String>::class.java
            )
            val list = orders.toCollection(ArrayList())
            list.distinct()
            list
        } catch (e: Throwable) {
            e.printStackTrace()
            arrayListOf()
        }
    }

    fun saveProcessingOrders(list: ArrayList<String>) {
        val gson = GsonBuilder().create()

        // Duplicates are dropped before writing, and the first occurrence of each id keeps its
        // position.
        val js: String = gson.toJson(list.distinct())
        storage.encode("processing_orders", js)
    }

    fun isIntroEnabledByForce(): Boolean {
        return storage.decodeBool("enableIntroByForce", false)
    }
}
