/*
 * Holds one subscription notification, its time and type, and a ranking of the known types in
 * which a later position means more important, so that among several notifications the weightiest
 * can be chosen.
 */
package com.pelsavio.tmmssuite.license

/**
 * One Google Play subscription notification that the licence server passed on (GetLicense's
 * IAPNotificationType, a JSON array of these): when it came and its type, e.g.
 * "SUBSCRIPTION_ON_HOLD".
 */
class IAPNotificationType(
    val time: Long,
    val notificationType: String?
) {
    /**
     * A type's rank is its index in the list, e.g. SUBSCRIPTION_RENEWED is 1 and
     * SUBSCRIPTION_ON_HOLD is 9; indexOf gives -1 for a type that isn't listed.
     */
    companion object {
        /**
         * The types from least to most important: a problem with the payment outweighs the plain
         * renewal notices, so it is the one shown.
         */
        @JvmField
        val NOTIFICATION_TYPES_IMPORTANCE = listOf(
            "SUBSCRIPTION_PURCHASED",
            "SUBSCRIPTION_RENEWED",
            "SUBSCRIPTION_RESTARTED",
            "SUBSCRIPTION_RECOVERED",
            "SUBSCRIPTION_CANCELED",
            "SUBSCRIPTION_EXPIRED",
            "SUBSCRIPTION_REVOKED",
            "SUBSCRIPTION_PAUSED",
            "SUBSCRIPTION_IN_GRACE_PERIOD",
            "SUBSCRIPTION_ON_HOLD",
        )
    }
}
