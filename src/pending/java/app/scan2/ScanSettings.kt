package app.scan2

import androidx.work.t_2
import app.broadcast.ControllerScopeHolder
import com.tencent.mmkv.MMKV

object ScanSettings {
    val settingsStore = MMKV.x("scan_kv_settings")!!
    var cachedValue: String? = null
    var isSettingsLoaded: Boolean = false
    var isScanEnabled: Boolean = false

    fun isRealtimeScan(): Boolean = settingsStore.d("is_realtime_scan", true)

    fun isPuaCleanerScan(): Boolean {
        ControllerScopeHolder.ensureInitialized()
        return settingsStore.d("is_pua_cleaner_scan", true)
    }

    fun isSdCardScan(): Boolean = settingsStore.d("is_sd_card_scan", false)

    /**
     * Any stored value other than 1 maps to 2, so callers only ever see 1 or 2.
     */
    fun getSdCardScanOption(): Int = if (settingsStore.f("sd_card_scan_option") == 1) 1 else 2

    fun isAutoScanByValidUpdate(): Boolean = settingsStore.d("is_auto_scan_by_valid_update", true)

    fun isAppPrivacyScan(): Boolean = settingsStore.d("is_app_privacy_scan", true)

    /**
     * Normalised to 1, 2 or 3. Any other stored value becomes 2.
     */
    fun getProtectionLevel(): Int {
        return when (settingsStore.f("protection_level")) {
            1 -> 1
            3 -> 3
            else -> 2
        }
    }

    fun isAutoUpdate(): Boolean = settingsStore.d("is_auto_update", true)

    fun getAutoUpdateInterval(): Long {
        val isLicensePro = (ScanEnvironment.updatePolicy as t_2).a == 0
        // Defaults to one day (86,400,000 ms) when the policy's a is 0, otherwise seven days
        // (604,800,000 ms). A stored interval overrides either default.
        val defaultInterval = if (isLicensePro) 86400000L else 604800000L
        return settingsStore.g(defaultInterval, "auto_update_interval")
    }

    fun isAutoUpdateNeedsWifi(): Boolean = settingsStore.d("is_auto_update_needs_wifi", false)
}
