package com.pelsavio.tmmssuite.service.tc

import android.os.Bundle
import app.AppContextHolder
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import java.util.Calendar

/**
 * Telemetry of the user's path through the app: one analytics event per step. The "on" events
 * of a feature are sent once per install, the main page view says whether it is the first one,
 * and a session start is sent at most once a day (TelemetryCollectionKV keeps the marks).
 */
object TelemetryCollectionManager {

    private fun record(event: String, params: Bundle? = null) {
        val context = AppContextHolder.getContext() ?: return
        try {
            FireBaseTracker.getInstance(context).sendAnalyticsEvent(event, params ?: Bundle())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun recordOnce(event: String, recorded: Boolean, mark: () -> Unit) {
        if (!recorded) {
            mark()
            record(event)
        }
    }

    @JvmStatic
    fun sessionStart() {
        val now = System.currentTimeMillis()
        val last = TelemetryCollectionKV.lastTimeSessionStartRecorded
        if (last > 0 && sameDay(last, now)) {
            return
        }
        TelemetryCollectionKV.lastTimeSessionStartRecorded = now
        record("TC_SESSION_START")
    }

    private fun sameDay(a: Long, b: Long): Boolean {
        val first = Calendar.getInstance().apply { timeInMillis = a }
        val second = Calendar.getInstance().apply { timeInMillis = b }
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun mainUIPageView() {
        val params = Bundle()
        val firstTime = TelemetryCollectionKV.firstTimeMainPageView
        params.putBoolean("first_time", firstTime)
        if (firstTime) {
            TelemetryCollectionKV.firstTimeMainPageView = false
        }
        record("TC_MAIN_UI_PAGE_VIEW", params)
    }

    @JvmStatic
    fun permissionOn() {
        val params = Bundle()
        params.putBoolean("first_time", !TelemetryCollectionKV.firstTimePermissionPageAllowNow)
        TelemetryCollectionKV.firstTimePermissionPageAllowNow = true
        record("TC_PERMISSION_ON", params)
    }

    @JvmStatic
    fun wifiCheckerOn() = recordOnce("TC_WIFI_CHECKER_ON", TelemetryCollectionKV.wifiCheckerOnRecorded) {
        TelemetryCollectionKV.wifiCheckerOnRecorded = true
    }

    @JvmStatic
    fun webGuardOn() = recordOnce("TC_WEB_GUARD_ON", TelemetryCollectionKV.webGuardOnRecorded) {
        TelemetryCollectionKV.webGuardOnRecorded = true
    }

    @JvmStatic
    fun preInstallScanOn() = recordOnce("TC_PRE_INSTALL_SCAN_ON", TelemetryCollectionKV.preInstallScanOnRecorded) {
        TelemetryCollectionKV.preInstallScanOnRecorded = true
    }

    @JvmStatic
    fun acceptEula() = record("TC_ACCEPT_EULA")

    @JvmStatic
    fun activationLogin() = record("TC_ACTIVATION_LOGIN")

    @JvmStatic
    fun aiChatbotLaunch() = record("TC_AI_CHATBOT_LAUNCH")

    @JvmStatic
    fun aiChatbotLaunchHelp() = record("TC_AI_CHATBOT_LAUNCH_HELP")

    @JvmStatic
    fun aiChatbotPageView() = record("TC_AI_CHATBOT_PAGE_VIEW")

    @JvmStatic
    fun aiChatbotPopupClickOk() = record("TC_AI_CHATBOT_POPUP_CLICK_OK")

    @JvmStatic
    fun crossPromotionMain() = record("TC_CROSS_PROMOTION_MAIN")

    @JvmStatic
    fun crossPromotionMenu() = record("TC_CROSS_PROMOTION_MENU")

    @JvmStatic
    fun crossPromotionPopup() = record("TC_CROSS_PROMOTION_POPUP")

    @JvmStatic
    fun crossPromotionThings2fix() = record("TC_CROSS_PROMOTION_THINGS2FIX")

    @JvmStatic
    fun enterBackground() = record("TC_ENTER_BACKGROUND")

    @JvmStatic
    fun enterSafetynet() = record("TC_ENTER_SAFETYNET")

    @JvmStatic
    fun eulaPageView() = record("TC_EULA_PAGE_VIEW")

    @JvmStatic
    fun evriVoIgnore() = record("TC_EVRI_VO_IGNORE")

    @JvmStatic
    fun evriVoOn() = record("TC_EVRI_VO_ON")

    @JvmStatic
    fun exitSafetynetForRecover() = record("TC_EXIT_SAFETYNET_FOR_RECOVER")

    @JvmStatic
    fun exitSafetynetForTokenExpire() = record("TC_EXIT_SAFETYNET_FOR_TOKEN_EXPIRE")

    @JvmStatic
    fun hubNotificationInstallShow() = record("TC_HUB_NOTIFICATION_INSTALL_SHOW")

    @JvmStatic
    fun hubNotificationPADShow() = record("TC_HUB_NOTIFICATION_PAD_SHOW")

    @JvmStatic
    fun hubPremiumServiceContact() = record("TC_HUB_PREMIUM_SERVICE_CONTACT")

    @JvmStatic
    fun hubPwmInstall() = record("TC_HUB_PWM_INSTALL")

    @JvmStatic
    fun hubPwmOpen() = record("TC_HUB_PWM_OPEN")

    @JvmStatic
    fun hubPwpInstall() = record("TC_HUB_PWP_INSTALL")

    @JvmStatic
    fun hubPwpOpen() = record("TC_HUB_PWP_OPEN")

    @JvmStatic
    fun hubShareLink() = record("TC_HUB_SHARE_LINK")

    @JvmStatic
    fun launchAPP() = record("TC_LAUNCH_APP")

    @JvmStatic
    fun launchFbMessenger() = record("TC_LAUNCH_FB_MESSENGER")

    @JvmStatic
    fun launchLandeDor() = record("TC_LAUNCH_LANDE_DOR")

    @JvmStatic
    fun launchLine() = record("TC_LAUNCH_LINE")

    @JvmStatic
    fun mainPageSidebarTapBuy() = record("TC_MAIN_PAGE_SIDEBAR_TAP_BUY")

    @JvmStatic
    fun mainPageSidebarTapCrossPromotion() = record("TC_MAIN_PAGE_SIDEBAR_TAP_CROSS_PROMOTION")

    @JvmStatic
    fun mainPageSidebarTapFeedback() = record("TC_MAIN_PAGE_SIDEBAR_TAP_FEEDBACK")

    @JvmStatic
    fun mainPageSidebarTapSettings() = record("TC_MAIN_PAGE_SIDEBAR_TAP_SETTINGS")

    @JvmStatic
    fun mainPageSidebarTapShare() = record("TC_MAIN_PAGE_SIDEBAR_TAP_SHARE")

    @JvmStatic
    fun mainPageSidebarTapSupport() = record("TC_MAIN_PAGE_SIDEBAR_TAP_SUPPORT")

    @JvmStatic
    fun nssPad() = record("TC_NSS_PAD")

    @JvmStatic
    fun oauthPageView() = record("TC_OAUTH_PAGE_VIEW")

    @JvmStatic
    fun oauthSuccess() = record("TC_OAUTH_SUCCESS")

    @JvmStatic
    fun ootActionMonthly() = record("TC_OOT_ACTION_MONTHLY")

    @JvmStatic
    fun ootActionYearly() = record("TC_OOT_ACTION_YEARLY")

    @JvmStatic
    fun openCallblock() = record("TC_OPEN_CALLBLOCK")

    @JvmStatic
    fun openEvriVo() = record("TC_OPEN_EVRI_VO")

    @JvmStatic
    fun openSymeNix() = record("TC_OPEN_SYME_NIX")

    @JvmStatic
    fun openWifiChecker() = record("TC_OPEN_WIFI_CHECKER")

    @JvmStatic
    fun permissionSet() = record("TC_PERMISSION_SET")

    @JvmStatic
    fun promotePWPInReportWifi() = record("TC_PROMOTE_PWP_IN_REPORT_WIFI")

    @JvmStatic
    fun purchasePageView() = record("TC_PURCHASE_PAGE_VIEW")

    @JvmStatic
    fun securityScanCardClick() = record("TC_SECURITY_SCAN_CARD_CLICK")

    @JvmStatic
    fun settingPageTapHelp() = record("TC_SETTING_PAGE_TAP_HELP")

    @JvmStatic
    fun settingPageTapSupport() = record("TC_SETTING_PAGE_TAP_SUPPORT")

    @JvmStatic
    fun ssoComplete() = record("TC_SSO_COMPLETE")

    @JvmStatic
    fun ssoFail() = record("TC_SSO_FAIL")

    @JvmStatic
    fun sssDashboardCancel() = record("TC_SSS_DASHBOARD_CANCEL")

    @JvmStatic
    fun sssDashboardShow() = record("TC_SSS_DASHBOARD_SHOW")

    @JvmStatic
    fun sssGotItClick() = record("TC_SSS_GOT_IT_CLICK")

    @JvmStatic
    fun sssPAD() = record("TC_SSS_PAD")

    @JvmStatic
    fun sssPopupDoneOK() = record("TC_SSS_POPUP_DONE_OK")

    @JvmStatic
    fun sssPopupDoneShow() = record("TC_SSS_POPUP_DONE_SHOW")

    @JvmStatic
    fun sssPopupIDSMaybeLater() = record("TC_SSS_POPUP_IDS_MAYBE_LATER")

    @JvmStatic
    fun sssPopupIDSReviewNow() = record("TC_SSS_POPUP_IDS_REVIEW_NOW")

    @JvmStatic
    fun sssPopupIDSShow() = record("TC_SSS_POPUP_IDS_SHOW")

    @JvmStatic
    fun symeNixIgnore() = record("TC_SYME_NIX_IGNORE")

    @JvmStatic
    fun symeNixPageView() = record("TC_SYME_NIX_PAGE_VIEW")

    @JvmStatic
    fun things2fixPageView() = record("TC_THINGS2FIX_PAGE_VIEW")

    @JvmStatic
    fun transferPageView() = record("TC_TRANSFER_PAGE_VIEW")

    @JvmStatic
    fun tutorialCardClick() = record("TC_TUTORIAL_CARD_CLICK")

    @JvmStatic
    fun tutorialPageView() = record("TC_TUTORIAL_PAGE_VIEW")

    @JvmStatic
    fun wifiCheckerIgnore() = record("TC_WIFI_CHECKER_IGNORE")

    @JvmStatic
    fun wifiCheckerPageView() = record("TC_WIFI_CHECKER_PAGE_VIEW")
}
