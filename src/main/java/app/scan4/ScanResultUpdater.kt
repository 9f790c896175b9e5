package app.scan4

import app.auth.AppAuthUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity
import app.config.AppUtils
import java.util.Locale
import app.Utils
import app.notify.SecurityUtil
import dialog.config.MitaRixStore

/**
 * Runnable run on the activity's UI thread after a single check has finished.
 *
 * 1. Increments [DeviceScanActivity.issueCount].
 * 2. Decides from the check's result [code] and its `is_<item>_ignored` flag whether the check
 *    counts as an issue; if so, [SecurityUtil.scanFlags] (`scanStateType == 202`) or
 *    [SecurityUtil.scanCount] (`scanStateType == 203`) is incremented.
 * 3. For `scanStateType` 203 or 202, shows the "checking" message with the check's title,
 *    updates the matching issue count and advances the scan progress by 2.
 */
class ScanResultUpdater(
    private val activity: DeviceScanActivity,
    private val modelName: String,
    private val code: Int,
    private val scanStateType: Int,
) : Runnable {

    override fun run() {
        // Step 1 — bump the running issue count for this scan run.
        activity.issueCount = activity.issueCount + 1

        // Step 2 — true if the finished check counts as an issue, false if not, null for an
        // unknown model name.
        val countsAsIssue: Boolean? = when (modelName) {
            "WiFiChecker" -> (code != 10) && !MitaRixStore.kv.decodeBool("is_wifi_checker_ignored", false)
            "ParentControl" -> !AppAuthUtils.isPartnerOnboardOrCht() &&
                code == 12 && !MitaRixStore.kv.decodeBool("is_parent_control_ignored", false)
            "UnknownSource" -> code == 12 && !MitaRixStore.kv.decodeBool("is_unknown_source_ignored", false)
            "LockScreen" -> code == 12 && !MitaRixStore.kv.decodeBool("is_lock_screen_ignored", false)
            "DrawOverPermission" -> code == 11
            "ScanPermission" -> code == 12
            "RealtimeScan" -> code == 12
            "IgnoreBatteryPermission" -> code == 11
            "WebGuard" -> code == 12
            "UsbDebug" -> code == 12 && !MitaRixStore.kv.decodeBool("is_usb_debug_ignored", false)
            "Ldp" -> !AppAuthUtils.isPartnerOnboardOrCht() &&
                code == 12 && !MitaRixStore.kv.decodeBool("is_ldp_ignored", false)
            "Root" -> code == 12
            "SystemTuner" -> code == 12
            "NotificationPermission" -> code == 12 && !MitaRixStore.kv.decodeBool("is_notification_permission_ignored", false)
            "SymeNix" -> code != 21 && !MitaRixStore.kv.decodeBool("is_fraud_buster_ignored", false)
            "EvriVo" -> code != 11 && !MitaRixStore.kv.decodeBool("is_pay_guard_ignored", false)
            "FacebookPrivacy" -> {
                AppAuthUtils.isPartnerOnboardOrCht()
                // A null check result gives null here, which is not 21, so a missing result never
                // excludes the item. Only state 21, code 20 or the ignored flag keeps it from
                // counting.
                MitaRixStore.checkResult?.facebookPrivacyStatus != 21 &&
                    code != 20 && !MitaRixStore.kv.decodeBool("is_facebook_privacy_ignored", false)
            }
            "TwitterPrivacy" -> {
                AppAuthUtils.isPartnerOnboardOrCht()
                MitaRixStore.checkResult?.twitterPrivacyStatus != 23 &&
                    code != 20 && !MitaRixStore.kv.decodeBool("is_twitter_privacy_ignored", false)
            }
            else -> null
        }

        // Null (an unknown model name) and false both count nothing. Only scanStateType picks the
        // counter, and any value other than 202 or 203 leaves both counters unchanged.
        if (countsAsIssue == true) {
            if (scanStateType == 202) {
                SecurityUtil.scanFlags = SecurityUtil.scanFlags + 1
            } else if (scanStateType == 203) {
                SecurityUtil.scanCount = SecurityUtil.scanCount + 1
            }
        }

        // Step 3a — rendering for scanStateType == 203.
        if (scanStateType == 203) {
            // Title of the finished check; empty for model names without one.
            val messageArg = when (modelName) {
                "WiFiChecker" -> activity.getString(R.string.wifi_checker)
                "ParentControl" -> activity.getString(R.string.parental_controls)
                "DrawOverPermission" -> activity.getString(R.string.ttf_draw_over_item_title)
                "ScanPermission" -> activity.getString(R.string.ttf_scan_notification_item_title)
                "RealtimeScan" -> activity.getString(R.string.realtimescan)
                "IgnoreBatteryPermission" -> activity.getString(R.string.things_to_fix_ignore_battery_title)
                "WebGuard" -> activity.getString(R.string.content_shield)
                "Ldp" -> activity.getString(R.string.antitheft_title)
                "SystemTuner" -> activity.getString(R.string.optimizer_title)
                "NotificationPermission" -> activity.getString(R.string.ttf_notification_perm_item_title)
                "EvriVo" -> activity.getString(R.string.mainui_evrivo_feature)
                "FacebookPrivacy" -> activity.getString(R.string.ttf_facebook_item_title)
                "TwitterPrivacy" -> activity.getString(R.string.ttf_twitter_item_title)
                else -> ""
            }
            // Show the "checking" message in [deviceScanIssues].
            AppUtils.appendMessage(
                activity,
                String.format(activity.getString(R.string.health_check_activity_check), messageArg),
                activity.deviceScanIssues,
            )
            // scanCount was already incremented in step 2, so the shown number includes this
            // check.
            val existing = SecurityUtil.scanCount
            activity.deviceScanIssuesNum.setText(existing.toString())
            Utils.logSevereTagged(DeviceScanActivity.logTag, "num:$existing")
            // Advance the progress by 2; the display is updated only up to 20.
            activity.scanStep = activity.scanStep + 2
            // scanStep is shared by both branches and grows by 2 per check. The tenth check
            // reaches 20, and later checks raise it further without updating the display.
            if (activity.scanStep <= 20) {
                activity.progressCircle.setMainProgress(activity.scanStep)
                // Formatted in the default locale, so for example 14 shows as "14%".
                activity.percentageText.setText(String.format(Locale.getDefault(), "%d%%", activity.scanStep))
            }
        } else if (scanStateType == 202) {
            // Step 3b — rendering for scanStateType == 202; other model names get an empty title.
            val messageArg = when (modelName) {
                "UnknownSource" -> activity.getString(R.string.ttf_unknown_source_item_title)
                "LockScreen" -> activity.getString(R.string.health_check_activity_check_screen_lock)
                "UsbDebug" -> activity.getString(R.string.health_check_activity_check_usb_debugging)
                "Root" -> activity.getString(R.string.health_check_activity_root_title)
                else -> ""
            }
            // Results for 202 go to systemScanIssues with the scanFlags count; results for 203 go
            // to deviceScanIssues with scanCount.
            AppUtils.appendMessage(
                activity,
                String.format(activity.getString(R.string.health_check_activity_check), messageArg),
                activity.systemScanIssues,
            )
            val existing = SecurityUtil.scanFlags
            activity.systemScanIssuesNum.setText(existing.toString())
            Utils.logSevereTagged(DeviceScanActivity.logTag, "num:$existing")
            activity.scanStep = activity.scanStep + 2
            if (activity.scanStep <= 20) {
                activity.progressCircle.setMainProgress(activity.scanStep)
                activity.percentageText.setText(String.format(Locale.getDefault(), "%d%%", activity.scanStep))
            }
        }
    }
}
