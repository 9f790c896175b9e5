/*
 * Key names, plus the MMKV store in which feature last-use times are kept.
 */
package app.prefs

import com.tencent.mmkv.MMKV

/** When features were last used (ms), for the Features_Enable user property. */
object FeatureUsagePrefs {
    const val MMKV_KEY_USE_COUNT_RECORD_5020 = "use_count_record_5020"
    const val KEY_FB_TIME = "facebook_privacy_scan_time"
    const val KEY_TW_TIME = "twitter_privacy_scan_time"
    const val KEY_PRIVACY_SCANNER_LOCAL_CORE_INSTALLED_TIME = "privacy_scanner_local_core_installed_time"

    /**
     * Opened on first access and reused after that. MMKV must already be initialized, and a null
     * store throws here through !!.
     */
    @JvmStatic
    val mmkv: MMKV by lazy { MMKV.mmkvWithID("feature_usage")!! }
}
