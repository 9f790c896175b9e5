/*
 * One-time migration that copies scan settings and statistics from older key-value stores into the
 * current scan settings and stats stores. A "should_migrate" flag in the settings store gates the
 * whole run. For each value, the "tmms_scan_mmkv" store is checked first and "share_preference"
 * second, and the first store holding the key supplies the value. A value is written only when
 * some source holds its key, so absent keys leave the current defaults in place. Entries from
 * "scan_preference" are copied last, into the settings store.
 */
package app.chatbot

import app.AppContextHolder
import com.bumptech.glide.c_2
import com.tencent.mmkv.MMKV
import debug.DebugLog
import app.scan2.ScanSettings
import app.scan2.ScanStats
import app.scan2.virusDbMigration

suspend fun migrateLegacyPreferences() {
    val alertLevel = ResourceDefaults.alertLevel
    val scanSettings = ScanSettings.settingsStore
    // With no flag stored the default is true, so the first call migrates. The flag is written
    // false before any copying, so the migration never repeats, even if a later step throws.
    if (!scanSettings.decodeBool("should_migrate", true)) return
    scanSettings.encode("should_migrate", false)

    // The !! assertions throw NullPointerException if MMKV returns null for a store ID, which ends
    // the migration after the flag is already cleared.
    val legacyPrefs = MMKV.mmkvWithID("tmms_scan_mmkv")!!
    val sharePref = MMKV.mmkvWithID("share_preference")!!
    c_2.Q(AppContextHolder.appContext!!, "share_preference", sharePref)
    val scanPref = MMKV.mmkvWithID("scan_preference")!!
    c_2.Q(AppContextHolder.appContext!!, "scan_preference", scanPref)

    // The legacy key wins over share_preference. If neither store holds it, level 2 is used.
    val protectLevel =
        if (legacyPrefs.containsKey("k_protect_level")) legacyPrefs.decodeInt("k_protect_level", 2)
        else sharePref.getInt("scan_protect_level", 2)
    // Only the values 1, 2 and 3 are applied. Any other stored number leaves the current protect
    // level unchanged.
    when (protectLevel) {
        3 -> alertLevel.setProtectLevel(3)
        2 -> alertLevel.setProtectLevel(2)
        1 -> alertLevel.setProtectLevel(1)
    }

    if (legacyPrefs.containsKey("k_real_time_risks")) {
        val risks = legacyPrefs.decodeInt("k_real_time_risks", 0)
        ScanStats.statsStore.encode("realtime_issues_count", risks)
    } else if (sharePref.containsKey("scan_real_time_risks")) {
        val risks = sharePref.decodeInt("scan_real_time_risks", 0)
        ScanStats.statsStore.encode("realtime_issues_count", risks)
    }

    // Reloads the detection counters from the migrated databases
    virusDbMigration()

    if (legacyPrefs.containsKey("k_last_scanned_count")) {
        val count = legacyPrefs.decodeInt("k_last_scanned_count", 0)
        ScanStats.statsStore.encode("latest_scanned_count", count)
    } else if (sharePref.containsKey("last_privacy_scan_num")) {
        val count = sharePref.decodeInt("last_privacy_scan_num", 0)
        ScanStats.statsStore.encode("latest_scanned_count", count)
    }

    if (legacyPrefs.containsKey("k_last_scanned_time")) {
        val time = legacyPrefs.decodeLong("k_last_scanned_time", 0L)
        ScanStats.statsStore.encode("latest_scan_time", time)
    } else if (sharePref.containsKey("last_threat_scan_time")) {
        val time = sharePref.decodeLong("last_threat_scan_time", 0L)
        ScanStats.statsStore.encode("latest_scan_time", time)
    }

    // The SD card switch has three sources, checked in the order legacy, scan_preference,
    // share_preference. Only the first one that holds its key is read.
    if (legacyPrefs.containsKey("k_scan_sdcard")) {
        alertLevel.setScanSdCard(legacyPrefs.decodeBool("k_scan_sdcard", false))
    } else if (scanPref.containsKey("sdcardSwitch")) {
        alertLevel.setScanSdCard(scanPref.decodeBool("sdcardSwitch", false))
    } else if (sharePref.containsKey("scan_sdcard")) {
        alertLevel.setScanSdCard(sharePref.decodeBool("scan_sdcard", false))
    }

    if (legacyPrefs.containsKey("k_update_fail_network_error")) {
        val v = legacyPrefs.decodeBool("k_update_fail_network_error", false)
        ScanStats.statsStore.encode("is_last_auto_update_failed_by_network", v)
    } else if (sharePref.containsKey("update_fail_network_error")) {
        val v = sharePref.decodeBool("update_fail_network_error", false)
        ScanStats.statsStore.encode("is_last_auto_update_failed_by_network", v)
    }

    if (legacyPrefs.containsKey("k_schedule_start_date")) {
        // A null decode result falls back to "0", so the stored start time is never null.
        val v = legacyPrefs.decodeString("k_schedule_start_date", "0")
            ?: "0"
        ScanStats.statsStore.encode("last_auto_update_start_time", v)
    } else if (sharePref.containsKey("schedule_start_date")) {
        val v = sharePref.decodeString("schedule_start_date", "0")
            ?: "0"
        ScanStats.statsStore.encode("last_auto_update_start_time", v)
    }

    if (legacyPrefs.containsKey("k_last_schedule_update_result")) {
        // The result is kept as text, and only the exact string "true" becomes true. For example,
        // "TRUE" or "1" is stored as false.
        val v = legacyPrefs.decodeString("k_last_schedule_update_result", "true")
        ScanStats.setLastAutoUpdateResult("true" == v)
    } else if (sharePref.containsKey("last_schedule_update_result")) {
        val v = sharePref.decodeString("last_schedule_update_result", "true")
        ScanStats.setLastAutoUpdateResult("true" == v)
    }

    if (legacyPrefs.containsKey("k_is_patterns_never_updated")) {
        // A missing value defaults to true, which treats patterns as never updated.
        val v = legacyPrefs.decodeBool("k_is_patterns_never_updated", true)
        ScanStats.statsStore.encode("is_update_never_executed", v)
    } else if (sharePref.containsKey("pattern_never_updated")) {
        val v = sharePref.decodeBool("pattern_never_updated", true)
        ScanStats.statsStore.encode("is_update_never_executed", v)
    }

    if (scanPref.containsKey("rtScan")) scanSettings.encode("is_realtime_scan", scanPref.decodeBool("rtScan", true))
    if (scanPref.containsKey("autoScan")) scanSettings.encode("is_auto_scan_by_valid_update", scanPref.decodeBool("autoScan", true))
    // A stored option of 1 stays 1, and every other number maps to 2 before
    // DebugLog.sdCardOptionValue converts it.
    if (scanPref.containsKey("sdcardOption")) scanSettings.encode("sd_card_scan_option", DebugLog.sdCardOptionValue(if (scanPref.decodeInt("sdcardOption", 2) == 1) 1 else 2))
    if (scanPref.containsKey("wifiOnly")) scanSettings.encode("is_auto_update_needs_wifi", scanPref.decodeBool("wifiOnly", false))
    if (scanPref.containsKey("updateInterval")) {
        // The interval is stored in days and written in milliseconds. For example, 1 day gives 1 ×
        // 24 × 60 × 60 × 1000 = 86,400,000 ms. A zero or negative day count writes nothing.
        val days = scanPref.decodeInt("updateInterval", 1)
        if (days > 0) {
            val interval = days * 24 * 60 * 60 * 1000L
            // An interval under 10,000 ms throws out of the migration. The rtUpdate copy that
            // follows is then skipped, and the cleared flag stops any retry.
            if (interval < 10000L) {
                throw IllegalArgumentException("autoUpdateInterval's value cannot less than 10,000, trying to set $interval")
            }
            scanSettings.encode("auto_update_interval", interval)
        }
    }
    if (scanPref.containsKey("rtUpdate")) scanSettings.encode("is_auto_update", scanPref.decodeBool("rtUpdate", true))
}
