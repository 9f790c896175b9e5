/*
 * Reads scan preferences from the MMKV store with id "scan_kv_settings". Each getter decodes one
 * key with its own default, so an unset key yields that default rather than failing. Values are
 * read on every call and never cached here.
 */
package app.scan2

import androidx.work.t_2
import app.broadcast.ControllerScopeHolder
import com.tencent.mmkv.MMKV

object ScanSettings {
    @JvmField
    val settingsStore = MMKV.mmkvWithID("scan_kv_settings")!!
    var cachedValue: String? = null
    var isSettingsLoaded: Boolean = false
    var isScanEnabled: Boolean = false

    @JvmStatic
    fun isRealtimeScan(): Boolean = settingsStore.decodeBool("is_realtime_scan", true)

    @JvmStatic
    fun isPuaCleanerScan(): Boolean {
        // The controller scope is initialised before this key is read, and only for this getter.
        ControllerScopeHolder.ensureInitialized()
        return settingsStore.decodeBool("is_pua_cleaner_scan", true)
    }

    @JvmStatic
    fun isSdCardScan(): Boolean = settingsStore.decodeBool("is_sd_card_scan", false)

    @JvmStatic
    fun getSdCardScanOption(): Int = if (settingsStore.decodeInt("sd_card_scan_option") == 1) 1 else 2

    @JvmStatic
    fun isAutoScanByValidUpdate(): Boolean = settingsStore.decodeBool("is_auto_scan_by_valid_update", true)

    @JvmStatic
    fun isAppPrivacyScan(): Boolean = settingsStore.decodeBool("is_app_privacy_scan", true)

    @JvmStatic
    fun getProtectionLevel(): Int {
        // Only 1 and 3 are kept as stored; anything else, including an unset key, becomes 2.
        return when (settingsStore.decodeInt("protection_level")) {
            1 -> 1
            3 -> 3
            else -> 2
        }
    }

    @JvmStatic
    fun isAutoUpdate(): Boolean = settingsStore.decodeBool("is_auto_update", true)

    @JvmStatic
    fun getAutoUpdateInterval(): Long {
        // The cast throws ClassCastException if workerFactory is any other type.
        val isLicensePro = (ScanAgent.workerFactory as t_2).a == 0
        // The default is 86,400,000 ms (24 hours) when field a is 0, and otherwise 604,800,000 ms
        // (7 days). A stored value overrides both.
        val defaultInterval = if (isLicensePro) 86400000L else 604800000L
        return settingsStore.decodeLong("auto_update_interval", defaultInterval)
    }

    @JvmStatic
    fun isAutoUpdateNeedsWifi(): Boolean = settingsStore.decodeBool("is_auto_update_needs_wifi", false)
}
