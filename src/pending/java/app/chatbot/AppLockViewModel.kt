package app.chatbot

import app.AppContextHolder
import com.bumptech.glide.c_2
import com.tencent.mmkv.MMKV
import common.DebugLog
import app.scan2.ScanSettings
import app.scan2.ScanStats
import app.scan2.VirusDbMigration

suspend fun migrateLegacyPreferences() {
    val alertLevel = ResourceDefaults.alertLevel
    val scanSettings = ScanSettings.settingsStore
    // One-shot migration: the flag is cleared before any work, so a failure partway through is not
    // retried.
    if (!scanSettings.d("should_migrate", true)) return
    scanSettings.r("should_migrate", false)

    // The !! throws if MMKV cannot open this store.
    val legacyPrefs = MMKV.x("tmms_scan_mmkv")!!
    val sharePref = MMKV.x("share_preference")!!
    c_2.Q(AppContextHolder.appContext!!, "share_preference", sharePref)
    val scanPref = MMKV.x("scan_preference")!!
    c_2.Q(AppContextHolder.appContext!!, "scan_preference", scanPref)

    // Legacy "k_" keys take precedence over share_preference; with neither, the level defaults to
    // 2.
    val protectLevel =
        if (legacyPrefs.b("k_protect_level")) legacyPrefs.e(2, "k_protect_level")
        else sharePref.getInt("scan_protect_level", 2)
    // Levels outside 1..3 are ignored, and the current protect level stays.
    when (protectLevel) {
        3 -> alertLevel.setProtectLevel(3)
        2 -> alertLevel.setProtectLevel(2)
        1 -> alertLevel.setProtectLevel(1)
    }

    if (legacyPrefs.b("k_real_time_risks")) {
        val risks = legacyPrefs.e(0, "k_real_time_risks")
        ScanStats.statsStore.o(risks, "realtime_issues_count")
    } else if (sharePref.b("scan_real_time_risks")) {
        val risks = sharePref.e(0, "scan_real_time_risks")
        ScanStats.statsStore.o(risks, "realtime_issues_count")
    }

    // Starts the pattern migration on the IO dispatcher
    VirusDbMigration.migrate()

    if (legacyPrefs.b("k_last_scanned_count")) {
        val count = legacyPrefs.e(0, "k_last_scanned_count")
        ScanStats.statsStore.o(count, "latest_scanned_count")
    } else if (sharePref.b("last_privacy_scan_num")) {
        val count = sharePref.e(0, "last_privacy_scan_num")
        ScanStats.statsStore.o(count, "latest_scanned_count")
    }

    if (legacyPrefs.b("k_last_scanned_time")) {
        val time = legacyPrefs.g(0L, "k_last_scanned_time")
        ScanStats.statsStore.p(time, "latest_scan_time")
    } else if (sharePref.b("last_threat_scan_time")) {
        val time = sharePref.g(0L, "last_threat_scan_time")
        ScanStats.statsStore.p(time, "latest_scan_time")
    }

    // SD card setting precedence: legacy store, then scan_preference, then share_preference.
    if (legacyPrefs.b("k_scan_sdcard")) {
        alertLevel.setScanSdCard(legacyPrefs.d("k_scan_sdcard", false))
    } else if (scanPref.b("sdcardSwitch")) {
        alertLevel.setScanSdCard(scanPref.d("sdcardSwitch", false))
    } else if (sharePref.b("scan_sdcard")) {
        alertLevel.setScanSdCard(sharePref.d("scan_sdcard", false))
    }

    if (legacyPrefs.b("k_update_fail_network_error")) {
        val v = legacyPrefs.d("k_update_fail_network_error", false)
        ScanStats.statsStore.r("is_last_auto_update_failed_by_network", v)
    } else if (sharePref.b("update_fail_network_error")) {
        val v = sharePref.d("update_fail_network_error", false)
        ScanStats.statsStore.r("is_last_auto_update_failed_by_network", v)
    }

    if (legacyPrefs.b("k_schedule_start_date")) {
        // A null stored string falls back to "0".
        val v = legacyPrefs.j("k_schedule_start_date", "0")
            ?: "0"
        ScanStats.statsStore.q("last_auto_update_start_time", v)
    } else if (sharePref.b("schedule_start_date")) {
        val v = sharePref.j("schedule_start_date", "0")
            ?: "0"
        ScanStats.statsStore.q("last_auto_update_start_time", v)
    }

    if (legacyPrefs.b("k_last_schedule_update_result")) {
        // Any stored value other than exactly "true" yields false.
        val v = legacyPrefs.j("k_last_schedule_update_result", "true")
        ScanStats.lastAutoUpdateResult = "true" == v
    } else if (sharePref.b("last_schedule_update_result")) {
        val v = sharePref.j("last_schedule_update_result", "true")
        ScanStats.lastAutoUpdateResult = "true" == v
    }

    if (legacyPrefs.b("k_is_patterns_never_updated")) {
        val v = legacyPrefs.d("k_is_patterns_never_updated", true)
        ScanStats.statsStore.r("is_update_never_executed", v)
    } else if (sharePref.b("pattern_never_updated")) {
        val v = sharePref.d("pattern_never_updated", true)
        ScanStats.statsStore.r("is_update_never_executed", v)
    }

    if (scanPref.b("rtScan")) scanSettings.r("is_realtime_scan", scanPref.d("rtScan", true))
    if (scanPref.b("autoScan")) scanSettings.r("is_auto_scan_by_valid_update", scanPref.d("autoScan", true))
    // An sdcardOption of 1 is kept; every other value is stored as 2.
    if (scanPref.b("sdcardOption")) scanSettings.o(DebugLog.toStoredValue(if (scanPref.e(2, "sdcardOption") == 1) 1 else 2), "sd_card_scan_option")
    if (scanPref.b("wifiOnly")) scanSettings.r("is_auto_update_needs_wifi", scanPref.d("wifiOnly", false))
    if (scanPref.b("updateInterval")) {
        val days = scanPref.e(1, "updateInterval")
        // Zero or negative days leave the stored interval untouched.
        if (days > 0) {
            // Days to milliseconds, e.g. 1 day = 86,400,000 ms. The Int product days*24*60*60 is
            // formed before the Long multiply.
            val interval = days * 24 * 60 * 60 * 1000L
            if (interval < 10000L) {
                throw IllegalArgumentException("autoUpdateInterval's value cannot less than 10,000, trying to set $interval")
            }
            scanSettings.p(interval, "auto_update_interval")
        }
    }
    if (scanPref.b("rtUpdate")) scanSettings.r("is_auto_update", scanPref.d("rtUpdate", true))
}
