/*
 * Each constant pairs a numeric code with a tracking name; fromCode maps a code back by a linear
 * search over values.
 */
package sellerel

/**
 * The features the guide cards and demo screens present, in card order. [code] is the number the
 * remote config ("feature_item_order") and the trackers use for it.
 */
enum class FeatureDemoType(val code: Int, val trackingName: String) {
    PRE_INSTALL(1, "preinstall_scan"),
    WEB_GUARD(2, "web_guard"),
    WIFI_CHECKER(3, "wifi_checker"),
    FRAUD_BUSTER(4, "fraud_buster"),
    PAY_GUARD(5, "pay_guard");

    companion object {
        /** The type of a feature [code]; unknown codes give PRE_INSTALL. */
        @JvmStatic
        fun fromCode(code: Int): FeatureDemoType = values().firstOrNull { it.code == code } ?: PRE_INSTALL
    }
}
