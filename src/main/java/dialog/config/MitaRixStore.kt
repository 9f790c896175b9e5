/*
 * Holds the MMKV store for things-to-fix data. The last check result is kept as JSON under one key
 * and decoded again on each read of checkResult. mitaRixCount works out how many issues to show by
 * combining the licence state, scan statistics, scan settings, that stored result and per-item
 * "ignored" flags kept in the same store. The count reflects a new check only after
 * saveCheckResult has stored it.
 */
package dialog.config

import app.AppContextHolder
import app.auth.AppAuthUtils
import app.license.LicenseUtils
import app.scan2.ScanSettings
import app.scan2.ScanStats
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmssuite.consumer.mitarix.data.MitaRixCheckResult
import events.EventBus

object MitaRixStore {
    const val CHECK_RESULT_KEY = "mita_rix_check_result"
    const val SHOULD_LAST_SCAN_CONCERNS_COUNT_UPDATE_KEY = "should_last_scan_concerns_count_update"
    @JvmField
    val kv: MMKV = MMKV.mmkvWithID("things_to_fix_data")!!
    /**
     * Marked volatile so a write on one thread is seen by reads on other threads.
     */
    @JvmField
    @Volatile
    var isRefreshing: Boolean = false
    @JvmField
    var hasEvriVoFlag: Boolean = false
    @JvmField
    var hasPrivacyFlag: Boolean = false
    @JvmField
    var hasScanConcernsFlag: Boolean = false
    @JvmField
    val tokenCache: EventBus = EventBus()

    /**
     * Each read builds a new Gson and parses the stored JSON again; a missing key yields null.
     */
    @JvmStatic
    val checkResult: MitaRixCheckResult?
        get() = kv.decodeString(CHECK_RESULT_KEY, null)?.let { Gson().fromJson(it, MitaRixCheckResult::class.java) }

    /** Stores the result of the last checks (MitaRixScanTask). */
    @JvmStatic
    fun saveCheckResult(result: MitaRixCheckResult) {
        kv.encode(CHECK_RESULT_KEY, Gson().toJson(result))
    }

    @JvmStatic
    val mitaRixCount: Int
        get() {
            var count: Int
            // With an expired licence the scan statistics are skipped, so the base count is 1, or
            // 2 when scanStatus is 12.
            if (LicenseUtils.isExpired(AppContextHolder.context)) {
                count = if (checkResult?.scanStatus == 12) 1 else 0
                // An expired licence adds one item of its own
                count++
            } else {
                // For example, 3 viruses, privacy scan on with 2 risks, and PUA cleaner off with 1
                // PUA give 3 + 2 - 1 = 4, then 1 more if scanStatus is 12.
                count = ScanStats.getVirusCount() +
                    (if (ScanSettings.isAppPrivacyScan()) ScanStats.getTotalRiskCount() else 0) -
                    (if (ScanSettings.isPuaCleanerScan()) 0 else ScanStats.getCleanerPuaCount())
                count += if (checkResult?.scanStatus == 12) 1 else 0
            }
            // With no stored result this item counts, because null != 11; symeNix and Wi-Fi
            // default to 21 and 10 and so do not count.
            if (checkResult?.evriVoStatus != 11 && !kv.decodeBool("is_pay_guard_ignored", false)) count++
            if (checkResult?.realtimeScanStatus == 12) count++
            if ((checkResult?.symeNixStatus ?: 21) != 21 && !kv.decodeBool("is_fraud_buster_ignored", false)) count++
            if ((checkResult?.wifiCheckerStatus ?: 10) != 10 && !kv.decodeBool("is_wifi_checker_ignored", false)) count++
            if (checkResult?.lockScreenStatus == 12 && !kv.decodeBool("is_lock_screen_ignored", false)) count++
            if (checkResult?.unknownSourceStatus == 12 && !kv.decodeBool("is_unknown_source_ignored", false)) count++
            if (checkResult?.rootStatus == 12) count++
            if (checkResult?.usbDebugStatus == 12 && !kv.decodeBool("is_usb_debug_ignored", false)) count++
            if (!AppAuthUtils.isPartnerOnboardOrCht() &&
                checkResult?.parentControlStatus == 12 &&
                !kv.decodeBool("is_parent_control_ignored", false)
            ) count++
            if (!AppAuthUtils.isPartnerOnboardOrCht() &&
                checkResult?.ldpStatus == 12 &&
                !kv.decodeBool("is_ldp_ignored", false)
            ) count++
            AppAuthUtils.isPartnerOnboardOrCht()
            // An ignored privacy item still counts while it is in its pending state
            if (checkResult?.facebookPrivacyStatus != 21 && checkResult?.facebookPrivacyStatus != 20) {
                // With no stored result, the null status passes both inequality checks, so the
                // item counts unless its ignore flag is set; status 22 counts even when ignored.
                if (!kv.decodeBool("is_facebook_privacy_ignored", false) || checkResult?.facebookPrivacyStatus == 22) count++
            }
            AppAuthUtils.isPartnerOnboardOrCht()
            if (checkResult?.twitterPrivacyStatus != 23 && checkResult?.twitterPrivacyStatus != 20) {
                // The same rule applies with Twitter codes: 23 and 20 never count, and 24 counts
                // even when ignored.
                if (!kv.decodeBool("is_twitter_privacy_ignored", false) || checkResult?.twitterPrivacyStatus == 24) count++
            }
            if (checkResult?.notificationPermissionStatus == 12 &&
                !kv.decodeBool("is_notification_permission_ignored", false)
            ) count++
            if (checkResult?.webGuardStatus == 12) count++
            if (checkResult?.drawOverPermissionStatus == 11) count++
            if (checkResult?.ignoreBatteryStatus == 11) count++
            if (checkResult?.systemTunerStatus == 12) count++
            return count
        }

    @JvmStatic
    fun setScanConcernsUpdateFlag(isUpdate: Boolean) {
        kv.encode(SHOULD_LAST_SCAN_CONCERNS_COUNT_UPDATE_KEY, isUpdate)
    }
}
