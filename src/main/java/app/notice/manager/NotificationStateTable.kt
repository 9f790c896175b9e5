/*
 * Keeps a public table from notification id to an on/off flag. Some ids get fixed values in the
 * initializer. initStates then fills the rest from permission checks, survey state, package
 * checks, license expiry, promotion preferences and a payment flag, each read at that moment. The
 * values are a snapshot, and calling initStates again recomputes them.
 */
package app.notice.manager

import com.pelsavio.tmmssuite.service.Notification4PMAC
import com.pelsavio.tmmssuite.service.localsurvey.SurveyManager

import app.AppContextHolder
import app.hub.flags.PwmPackageHelper
import app.license.LicenseUtils
import app.license.PaymentStatusNotifier
import permission.PermissionChecker
import app.promote.PromotePrefs

object NotificationStateTable {
    val states = HashMap<Int, Boolean>()

    init {
        states[30583] = true
        states[52142] = true
        states[52136] = true
        states[8290] = true
        states[Notification4PMAC.PMAC_NOTIFICATION_ID] = true
        states[10233] = true
        states[34952] = true
        states[32222] = true
        states[8035] = false
        states[9528] = false
        states[10234] = false
        states[32224] = false
        states[50000] = false
        states[26418] = false
        // initStates runs after the fixed entries, so its license-expiry value for 32222 replaces
        // the fixed true.
        initStates()
    }

    fun initStates() {
        // Without an application context the method returns early, leaving only the fixed entries,
        // with 32222 still true from the initializer.
        val context = AppContextHolder.context ?: return
        states[70001] =
            PermissionChecker.hasPermission(
                context,
                5
            )
        states[8190] =
            PermissionChecker.hasPermission(
                context,
                9
            )
        states[8195] =
            PermissionChecker.hasPermission(
                context,
                9
            )
        // This entry needs the permission granted and the feature not restricted; granted but
        // restricted gives false.
        states[8180] =
            PermissionChecker.hasPermission(
                context,
                9
            )
                    && !PermissionChecker.isFeatureRestricted(context, 9)
        states[50017] =
            PermissionChecker.hasPermission(
                context,
                2
            )
        states[30584] =
            PermissionChecker.hasPermission(
                context,
                11
            )
        states[62141] =
            PermissionChecker.hasPermission(
                context,
                9
            )
        states[62142] =
            PermissionChecker.hasPermission(
                context,
                11
            )
        states[62143] =
            PermissionChecker.hasPermission(
                context,
                11
            )
        states[40000] =
            PermissionChecker.hasPermission(
                context,
                3
            )
        states[34953] =
            SurveyManager.isCurrentSurveyPmac()
        states[34954] =
            SurveyManager.isCurrentSurveyNps()
        states[30585] = PwmPackageHelper.isPwmAvailable()
        states[30586] = PwmPackageHelper.isPwmAvailable()
        states[30587] = PwmPackageHelper.isTransferableLicense(AppContextHolder.context!!)
        // True only while the stored remind-later count is below 3 and the automatic popup is not
        // disabled. A missing key counts as 0, and a count of 3 turns the flag false.
        states[34957] = PromotePrefs.promoteStore.getInt("promote_popup_remind_later_count", 0) < 3 && !PromotePrefs.isAutoPopupDisabled()
        states[32223] = LicenseUtils.isExpired(AppContextHolder.context)
        states[32222] = LicenseUtils.isExpired(AppContextHolder.context)
        states[9529] = !PaymentStatusNotifier.store.getBoolean("isPaymentFixedNotified", false)
        // Unlike its neighbours, this entry is set to true unconditionally each time initStates
        // runs.
        states[26419] = true
    }
}
