/*
 * Wraps one FirebaseAnalytics handle behind a large set of tracking methods, most of them tied to
 * a single event. Each method packs its arguments into a Bundle under fixed keys and passes it to
 * logEvent, under either a fixed name or one the caller supplies. The class is a process-wide
 * singleton that getInstance builds from the application context; the analytics handle is assigned
 * in the init block at the bottom of the class. A companion map from activity simple names to
 * screen paths drives screen reporting through trackActivityStart and trackScreen, and
 * replaceActivityName can change it at run time. Many events attach the stored UTM source through
 * a shared bundle builder, and companion helpers also report Crashlytics exceptions and derive
 * threat labels.
 */
package com.pelsavio.tmmssuite.tracker

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.annotation.NonNull
import app.AppContextHolder
import app.Utils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.service.NetworkJobManager
import java.io.File
import java.util.Locale
import net.openid.appauth.AuthorizationException
import app.config.AppPermissionUtils
import prefs.AppPrefs
import prefs.PrefStore
import app.traffic.TrafficData

/**
 * The constructor is private, so instances come only from getInstance. The context passed in is
 * used only to reach the application context for FirebaseAnalytics.getInstance, so the tracker
 * never keeps an activity.
 */
class FireBaseTracker private constructor(context: Context) {
    /**
     * This field has no initializer here. Kotlin runs property initializers and init blocks in
     * declaration order, and the block at the end of the class assigns it. That works because
     * nothing reads the field during construction.
     */
    private val mFbAnalytics: FirebaseAnalytics

    /**
     * Looks up the screen path for an activity simple name in the companion map and writes the
     * lookup to the severe-level log. For a name the map lacks it returns null, which lets
     * trackActivityStart fall back to the raw name. Example: "SettingsActivity" gives
     * "/MainUi/Settings".
     */
    private fun getActivityName(activity: String?): String? {
        Utils.logSevereTagged("FireBaseTracker", "getNameByActivity $activity = " + activityNameMap[activity])
        return if (activityNameMap.containsKey(activity)) activityNameMap[activity] else null
    }

    /**
     * This property is computed on every read. Each caller gets a new Bundle holding the UTM
     * source as PrefStore returns it at that moment, so adding keys to one copy never leaks into
     * another event.
     */
    private val utmSourceBundle: Bundle
        get() {
            val params = Bundle()
            params.putString("Source", PrefStore.getUtmSource())
            return params
        }

    /**
     * Uses the caller's string itself as the event name, with no parameters. orEmpty turns a null
     * name into the empty string before it reaches logEvent.
     */
    fun trackClickEvent(event: String?) {
        mFbAnalytics.logEvent(event.orEmpty(), null)
    }

    /**
     * Like the other plain success, launch and open events here, this attaches only the Source key
     * taken from utmSourceBundle.
     */
    fun trackTransferSuccess() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Transfer_Success", params)
    }

    fun trackTokenSuccess() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Token_Success", params)
    }

    fun trackTokenFail() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Token_Fail", params)
    }

    fun trackAppLaunch() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_App_Launch", params)
    }

    fun trackEnterBackground() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Enter_background", params)
    }

    /**
     * Sends the token's issue time as a long under issue_at, unchanged, so the unit is whatever
     * the caller measured it in.
     */
    fun trackAutoSignInOIDCTokenExpired(issueAt: Long) {
        val params = Bundle()
        params.putLong("issue_at", issueAt)
        mFbAnalytics.logEvent("EV_Auto_OIDC_Token_Expired", params)
        printEvent("EV_Auto_OIDC_Token_Expired", params)
    }

    /**
     * Reports which sign-in route is in use as one boolean, use_oidc, instead of two separate
     * events.
     */
    fun trackAuthMethodType(useOidc: Boolean) {
        val params = Bundle()
        params.putBoolean("use_oidc", useOidc)
        mFbAnalytics.logEvent("EV_Auth_Method_Type", params)
        printEvent("EV_Auth_Method_Type", params)
    }

    fun trackOAuthPageView() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_OAuth_Page_View", params)
    }

    fun trackOAuthSuccess() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_OAuth_Success", params)
    }

    /**
     * The three SSO outcome methods pass utmSourceBundle straight to logEvent without holding a
     * local reference, so each call reads the UTM source afresh.
     */
    fun trackSSOCancel() {
        mFbAnalytics.logEvent("EV_SSO_Cancel", utmSourceBundle)
    }

    fun trackSSOComplete() {
        mFbAnalytics.logEvent("EV_SSO_Complete", utmSourceBundle)
    }

    fun trackSSOFail() {
        mFbAnalytics.logEvent("EV_SSO_Fail", utmSourceBundle)
    }

    /**
     * An empty Bundle is passed here while other events pass null. In both cases the event carries
     * no custom parameters.
     */
    fun trackSSOPageEdit() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_SSO_Page_Edit", params)
        printEvent("EV_SSO_Page_Edit", params)
    }

    /**
     * Builds inline the same single-key Source bundle that utmSourceBundle would return.
     */
    fun trackEulaAccept() {
        val params = Bundle()
        params.putString("Source", PrefStore.getUtmSource())
        mFbAnalytics.logEvent("EV_EULA_ACCEPT_CLICK", params)
    }

    /**
     * A null bundle is sent deliberately through a typed local; logEvent accepts a nullable
     * parameter bundle.
     */
    fun trackGDPRAccept() {
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_GDPR_ACCEPT_CLICK", params)
    }

    fun trackSymeNixAlertClose() {
        mFbAnalytics.logEvent("EV_Fraud_Buster_Alert_Close", Bundle())
    }

    fun trackSymeNixPermissionClick() {
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_Permission_Click", params)
    }

    /**
     * Sends the reason string under the shared reason key. The event name comes from the
     * EV_FRAUD_BUSTER_SWITCH_CLICKED constant rather than a literal.
     */
    fun trackSymeNixSwitchClicked(reason: String?) {
        val params = Bundle()
        params.putString(PARAM_REASON, reason)
        mFbAnalytics.logEvent(EV_FRAUD_BUSTER_SWITCH_CLICKED, params)
    }

    fun trackSymeNixOn() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Fraud_Buster_On", params)
    }

    fun trackSymeNixOpen() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Fraud_Buster_Open", params)
    }

    /**
     * The three counters go out as separate ints under scan, safe and scam. No totals are checked,
     * so a caller can send, for example, scan 10, safe 7, scam 5 without complaint.
     */
    fun trackSymeNixStats(scan: Int, safe: Int, scam: Int) {
        val params = Bundle()
        params.putInt("scan", scan)
        params.putInt("safe", safe)
        params.putInt("scam", scam)
        mFbAnalytics.logEvent("EV_Fraud_Buster_Stats", params)
    }

    fun trackSymeNixDescShow() {
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_Desc_Show", params)
    }

    fun trackSymeNixDescClose() {
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_Desc_Close", params)
    }

    /**
     * Sends the caller's report count under count with no bounds check, so zero and negative
     * values pass unchanged.
     */
    fun trackSymeNixReport(count: Int) {
        val params = Bundle()
        params.putInt("count", count)
        mFbAnalytics.logEvent("EV_Fraud_Buster_Report", params)
    }

    fun trackSymeNixDCNShow() {
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_DCN_Page_Show", params)
    }

    fun trackSymeNixDCNAccept() {
        mFbAnalytics.logEvent("EV_Fraud_Buster_DCN_Accept", Bundle())
    }

    fun trackSymeNixDCNReject() {
        mFbAnalytics.logEvent("EV_Fraud_Buster_DCN_Reject", Bundle())
    }

    fun trackSymeNixDCNBack() {
        mFbAnalytics.logEvent("EV_Fraud_Buster_DCN_Back", Bundle())
    }

    fun trackSymeNixSwitchReport() {
        mFbAnalytics.logEvent("EV_Fraud_Buster_Switch_To_Report", Bundle())
    }

    //Add for CallBlock
    fun trackCallblockOpen() {
        // Only the open event in the call-block group attaches the UTM source. Most call-block
        // events below first write a tagged severe-level log line and then send with no
        // parameters.
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Callblock_Open", params)
    }

    fun trackCallblockTapDialer() {
        // This log line is written before the analytics call and does not depend on it, so the tap
        // appears in the device log even when collection has been switched off through setEnable.
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapDialer")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapDialer", params)
    }

    fun trackCallblockTapHistory() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapHistory")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapHistory", params)
    }

    fun trackCallblockDescShow() {
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Callblock_Desc_Show", params)
    }

    fun trackCallblockDescClose() {
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Callblock_Desc_Close", params)
    }

    fun trackCallblockReportDone() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockReportDone")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsReportDone", params)
    }

    fun trackCallblockTapHistoryReportCall() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapHistoryReportCall")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapHisReportCall", params)
    }

    fun trackCallblockTapHistoryReportSafe() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapHistoryReportSafe")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapHisReportSafe", params)
    }

    fun trackCallblockHistoryReportSafe() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockHistoryReportSafe")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsHisReportSafe", params)
    }

    fun trackCallblockTapHistoryReportScam() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapHistoryReportScam")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapHisReportScam", params)
    }

    fun trackCallblockHistoryReportScam() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockHistoryReportScam")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsHisReportScam", params)
    }

    fun trackCallblockShortcutPromote() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockShortcutPromote")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsShortcutPromote", params)
    }

    /**
     * The boolean goes out as the string "On" or "Off" under turnOn, not as a Bundle boolean. The
     * spam and scam variants below use the same key and encoding, so all three can be compared on
     * one parameter.
     */
    fun trackCallblockTapTurnOnCallId(on: Boolean) {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapTurnOnCallId : $on")
        val params = Bundle()
        params.putString("turnOn", if (on) "On" else "Off")
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapTurnOnCallId", params)
    }

    fun trackCallblockTapTurnOnSpam(on: Boolean) {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapTurnOnSpam : $on")
        val params = Bundle()
        params.putString("turnOn", if (on) "On" else "Off")
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapTurnOnSpam", params)
    }

    fun trackCallblockTapTurnOnScam(on: Boolean) {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapTurnOnScam : $on")
        val params = Bundle()
        params.putString("turnOn", if (on) "On" else "Off")
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapTurnOnScam", params)
    }

    fun trackCallblockTapContactDel() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapContactDel")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapContactDel", params)
    }

    fun trackCallblockContactDel() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockContactDel")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsContactDel", params)
    }

    fun trackCallblockTapAlertContact() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapAlertContact")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapAlertContact", params)
    }

    /**
     * Reports that no SIM card was found. Like its neighbours it carries no parameters, so only
     * the event count is meaningful.
     */
    fun trackCallblockNoSIM() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockNoSIM")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsNoSIMCard", params)
    }

    fun trackCallblockViewCallScam() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockViewCallScam")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsViewCallScam", params)
    }

    fun trackCallblockTapAddShortcut() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapAddShortcut")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapAddShortcut", params)
    }

    fun trackCallblockTapCallScam() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapCallScam")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapCallScam", params)
    }

    fun trackCallblockTapShortcutNotNow() {
        Utils.logSevereTagged("FireBaseTracker", "trackCallblockTapShortcutNotNow")
        val params: Bundle? = null
        mFbAnalytics.logEvent("EV_Fraud_Buster_CallsTapShortcutNotNow", params)
    }

    fun setEnable(enable: Boolean) {
        // Switches collection on or off for the app's whole FirebaseAnalytics instance. The
        // tracking methods never check this setting themselves; they always call logEvent and
        // leave the setting to the library.
        mFbAnalytics.setAnalyticsCollectionEnabled(enable)
    }

    /**
     * set user property
     */
    fun setProperty(type: String?, property: String?) {
        // A null or empty property name ends the call before anything is set. This early return is
        // what keeps the type!! further down from throwing.
        if (TextUtils.isEmpty(type)) {
            return
        }
        // The user id is set again on every call, but only when AppContextHolder holds a non-empty
        // id and AppPrefs.canSetUserId allows it. Otherwise the user property is still set and the
        // user id is left untouched.
        val id = AppContextHolder.userId
        if (id != null && !id.isEmpty() && AppPrefs.canSetUserId()) {
            mFbAnalytics.setUserId(AppContextHolder.userId)
        }
        mFbAnalytics.setUserProperty(type!!, property)
    }

    fun trackNotificationRelevant(from: String?, isAllowed: Boolean) {
        // Writes a diagnostic line with the allowed flag, then sends the source under from and the
        // flag under is_allowed.
        Utils.logDiagnostic("trackNotificationRelevant $isAllowed")
        val params = Bundle()
        params.putString("from", from)
        params.putBoolean("is_allowed", isAllowed)
        mFbAnalytics.logEvent("EV_Notification_Relevant", params)
    }

    /**
     * Sends the channel string under channel. A null channel is passed on as a null string value
     * rather than dropped.
     */
    fun trackVendorChannel(channel: String?) {
        val bundle = Bundle()
        bundle.putString("channel", channel)
        mFbAnalytics.logEvent("EV_Vendor_Channel", bundle)
    }

    /**
     * Both Landedor events use PARAM_FROM, whose key is "from", so their origin parameter lines up
     * with the purchase and login events that also report from.
     */
    fun trackLandedorEntryShow(from: String?) {
        val bundle = Bundle()
        bundle.putString(PARAM_FROM, from)
        mFbAnalytics.logEvent("EV_Landedor_Show_Check", bundle)
    }

    fun trackLandedorMainUI(from: String?) {
        val bundle = Bundle()
        bundle.putString(PARAM_FROM, from)
        mFbAnalytics.logEvent("EV_Landedor_Main_UI", bundle)
    }

    /**
     * The two what's-new events differ only in name and both carry an empty Bundle.
     */
    fun trackWhatsNewDialogShow() {
        mFbAnalytics.logEvent("EV_Whats_New_Show", Bundle())
    }

    fun trackWhatsNewLandedorDialogShow() {
        mFbAnalytics.logEvent("EV_Whats_New_Landedor_Show", Bundle())
    }

    /**
     * The event name here starts with "Ev_" rather than "EV_". Event names are case-sensitive, so
     * this name must be matched exactly wherever it is queried.
     */
    fun trackLorraDorOpen() {
        val params: Bundle? = null
        mFbAnalytics.logEvent("Ev_LorraDor_Open", params)
    }

    fun trackLorraDorBubbleClicked(bubbleType: Int) {
        val params = Bundle()
        // unknown bubble types are still reported, without a "from" value
        when (bubbleType) {
            // Example: bubbleType 3 puts "FromReportBanking" under from. Types 7 and 8 fall
            // through to else, while 9 maps to the app report.
            9 -> params.putString(PARAM_BUBBLE_CLICK_FROM, "FromReportApp")
            0 -> params.putString(PARAM_BUBBLE_CLICK_FROM, "FromReportMain")
            1 -> params.putString(PARAM_BUBBLE_CLICK_FROM, "FromReportWtpOthers")
            2 -> params.putString(PARAM_BUBBLE_CLICK_FROM, "FromReportWifi")
            3 -> params.putString(PARAM_BUBBLE_CLICK_FROM, "FromReportBanking")
            4 -> params.putString(PARAM_BUBBLE_CLICK_FROM, "FromReportSocial")
            5 -> params.putString(PARAM_BUBBLE_CLICK_FROM, "FromReportEmail")
            6 -> params.putString(PARAM_BUBBLE_CLICK_FROM, "FromReportBrowser")
            else -> {}
        }
        mFbAnalytics.logEvent("EV_LorraDor_Bubble_Click", params)
    }

    /**
     * Sends the protect-click source under the shared source key.
     */
    fun trackLorraDorProtectClicked(source: String?) {
        val bundle = Bundle()
        bundle.putString(PARAM_SOURCE, source)
        mFbAnalytics.logEvent("EV_LorraDor_Protect_Click", bundle)
    }

    /**
     * Sends the trusted app's name under app_name and its package under app_pkg, the same keys the
     * scan result event uses. Trust and result records can therefore be joined on these values.
     */
    fun trackSecurityScanTrustInfo(appName: String?, appPkg: String?) {
        val params = Bundle()
        params.putString(SECURITY_SCAN_APP_NAME, appName)
        params.putString(SECURITY_SCAN_PKG_NAME, appPkg)
        mFbAnalytics.logEvent("EV_SecurityScan_Trust", params)
    }

    /**
     * Only this path hands a developer name on to trackScanResultInfo, so only pre-install results
     * can carry app_dev.
     */
    fun trackPreInstallScanResultInfo(
        scanType: String?,
        scanResult: String?,
        appPkg: String?,
        appVersionCode: String?,
        marsUsed: Boolean,
        virusName: String?,
        appName: String?,
        appDeveloper: String?
    ) {
        trackScanResultInfo(scanType, scanResult, appPkg, appVersionCode, marsUsed, virusName, appName, appDeveloper)
    }

    /**
     * Forwards to trackScanResultInfo with a null developer, so these security-scan events never
     * carry the app_dev key.
     */
    fun trackSecurityScanResultInfo(
        scanType: String?,
        scanResult: String?,
        appPkg: String?,
        appVersionCode: String?,
        marsUsed: Boolean,
        virusName: String?,
        appName: String?
    ) {
        trackScanResultInfo(scanType, scanResult, appPkg, appVersionCode, marsUsed, virusName, appName, null)
    }

    /**
     * Tracks an action performed on a detected threat; the PUA Cleaner flag is derived from the alias name.
     *
     * @param type        the source which performs the action
     * @param action      the action to perform
     * @param fileName    file name of the threat
     * @param appName     app which installed this file
     * @param packageName package name which installed this file
     * @param threatType  threat type
     * @param aliasName   alias name of the threat
     */
    fun trackThreatScanAction(
        type: String?, action: String?, fileName: String?, appName: String?, packageName: String?,
        threatType: String?, aliasName: String?
    ) {
        // Derives the PUA cleaner flag by lowercasing the alias with the default locale and
        // searching it for the fixed substring, so any letter case matches. A null alias gives
        // false without calling lowercase.
        trackThreatScanAction(
            type, action, fileName, appName, packageName, threatType, aliasName,
            aliasName != null && aliasName.lowercase(Locale.getDefault()).contains("androidos_fakeadalertcleaner")
        )
    }

    /**
     * This overload takes the PUA flag directly. The seven-argument version above computes that
     * flag and then delegates here.
     */
    fun trackThreatScanAction(
        entry: String?, action: String?, filePath: String?, appName: String?, packageName: String?,
        threatType: String?, aliasName: String?, isPuaCleaner: Boolean
    ) {
        // The first parameter is stored under type and filePath under file_name, so the keys do
        // not follow the parameter names.
        val params = Bundle()
        params.putString("type", entry)
        params.putString("action", action)
        params.putString("file_name", filePath)
        params.putString("app_name", appName)
        params.putString("package_name", packageName)
        params.putString("threat_type", threatType)
        params.putString("virus_name", aliasName)
        params.putBoolean("is_pua_cleaner", isPuaCleaner)
        // The same bundle is logged twice, first as EV_Threat_Action and then as
        // EV_ThreatScan_Action, so both event names receive identical parameters on every call.
        mFbAnalytics.logEvent("EV_Threat_Action", params)
        mFbAnalytics.logEvent("EV_ThreatScan_Action", params)
        printEvent("EV_ThreatScan_Action", params)
    }

    fun trackThreatScanDetected(
        type: String?,
        filePath: String?,
        appName: String?,
        packageName: String?,
        threatType: String?,
        virusName: String?
    ) {
        // Uses the same type, file_name, app_name, package_name, threat_type and virus_name keys
        // as the action event, so detections and later actions can be matched on them.
        val params = Bundle()
        params.putString("type", type)
        params.putString("file_name", filePath)
        params.putString("app_name", appName)
        params.putString("package_name", packageName)
        params.putString("threat_type", threatType)
        params.putString("virus_name", virusName)
        mFbAnalytics.logEvent("EV_ThreatScan_Detect", params)
        printEvent("EV_ThreatScan_Detect", params)
    }

    /**
     * This is the shared body of the pre-install and security-scan result methods. Both send
     * EV_SecurityScan_Result and differ only in whether a developer name can be present.
     */
    private fun trackScanResultInfo(
        scanType: String?,
        scanResult: String?,
        appPkg: String?,
        appVersionCode: String?,
        marsUsed: Boolean,
        virusName: String?,
        appName: String?,
        appDeveloper: String?
    ) {
        // A null result drops the whole event, and the caller gets no sign that nothing was sent.
        if (scanResult == null) {
            return
        }
        // A missing package name or version code is sent as an empty string rather than left out.
        // A null virus name or app name goes to putString as null.
        val pkgName = appPkg ?: ""
        val versionCode = appVersionCode ?: ""
        val params = Bundle()
        params.putString("scan_type", scanType)
        params.putString("scan_result", scanResult)
        params.putString(SECURITY_SCAN_PKG_NAME, pkgName)
        params.putString(SECURITY_SCAN_APP_VERSION, versionCode)
        // marsUsed chooses the scan_mode value: true gives "mars" and false gives "local".
        params.putString(SECURITY_SCAN_MODE, if (marsUsed) "mars" else "local")
        params.putString(SECURITY_SCAN_VIRUS_NAME, virusName)
        params.putString(SECURITY_SCAN_APP_NAME, appName)
        // The developer key is added only for a non-empty value. Security-scan callers pass null,
        // so their events never carry app_dev.
        if (!TextUtils.isEmpty(appDeveloper)) params.putString(SECURITY_SCAN_APP_DEV, appDeveloper)
        mFbAnalytics.logEvent(SECURITY_SCAN_INFO, params)
    }

    /**
     * Sends the overlay app's name, package and version code under overlay-specific keys, separate
     * from the app_name and app_pkg keys used by the scan events.
     */
    fun trackOverlayApp(name: String?, pkg: String?, versionCode: String?) {
        val params = Bundle()
        params.putString(OVERLAY_APP_NAME, name)
        params.putString(OVERLAY_APP_PKG, pkg)
        params.putString(OVERLAY_APP_VERSION, versionCode)
        mFbAnalytics.logEvent("EV_EvriVo_Overlay_Detect", params)
    }

    /**
     * The five counts go out as ints under scanned, virus, high_privacy, medium_privacy and
     * low_privacy. No check ties them together, so the privacy counts need not add up to scanned.
     */
    fun trackScanStatistics(
        scanned: Int,
        virus: Int,
        highPrivacy: Int,
        mediumPrivacy: Int,
        lowPrivacy: Int
    ) {
        val params = Bundle()
        params.putInt(PARAM_SCANNED_COUNT, scanned)
        params.putInt(PARAM_VIRUS_COUNT, virus)
        params.putInt(PARAM_HIGH_PRIVACY_COUNT, highPrivacy)
        params.putInt(PARAM_MEDIUM_PRIVACY_COUNT, mediumPrivacy)
        params.putInt(PARAM_LOW_PRIVACY_COUNT, lowPrivacy)
        mFbAnalytics.logEvent("EV_Scan_Statistics", params)
    }

    fun trackAccessibilityDisconnected() {
        // Both accessibility events send no parameters. They differ only in name, which callers
        // use to tell a reported disconnect from a confirmed loss.
        mFbAnalytics.logEvent("EV_Accessibility_Disconnected", null)
    }

    fun trackA11yRealLost() {
        mFbAnalytics.logEvent("EV_Accessibility_Real_Lost", null)
    }

    fun trackDailyTrafficUsage(traffic: TrafficData) {
        val params = Bundle()
        // Transmitted and received megabytes are read from TrafficData as floats and the record
        // duration as a long, with no rounding or unit conversion here.
        params.putFloat(PARAM_TRANSMIT_MB, traffic.txMB)
        params.putFloat(PARAM_RECEIVED_MB, traffic.rxMB)
        params.putLong(PARAM_STATS_DURATION, traffic.recordDuration)
        mFbAnalytics.logEvent(EV_DATA_TRAFFIC, params)
    }

    /**
     * A general passthrough for callers that build their own bundle. The name goes through
     * orEmpty, so null becomes the empty string, and the bundle, null included, is handed on
     * unchanged.
     */
    fun sendAnalyticsEvent(event: String?, bundle: Bundle?) {
        mFbAnalytics.logEvent(event.orEmpty(), bundle)
    }

    private fun getFeatureName(index: Int): String {
        // Maps a feature index to the name used by the demo, guide, footer and feeling-curious
        // events. 1 gives the pre-install scan name, 2 web guard, 3 fraud buster, 4 wifi checker,
        // 5 pay guard, and any other index the empty string. Example: index 4 yields
        // "wifi_checker" and index 0 yields "".
        return if (index == 1) PREINSTALL_SCAN else if (index == 2) FEATURE_WEB_GUARD else if (index == 4) FEATURE_WIFI_CHECKER else if (index == 3) FEATURE_FRAUD_BUSTER else if (index == 5) FEATURE_PAY_GUARD else ""
    }

    /**
     * The caller passes an index, not a name. getFeatureName turns it into the feature string, and
     * unknown indexes are still sent with an empty feature.
     */
    fun trackFeatureDemoMainClick(featureIndex: Int) {
        val params = Bundle()
        params.putString("feature", getFeatureName(featureIndex))
        mFbAnalytics.logEvent("EV_Feature_Demo_Main_Click", params)
    }

    @Suppress("SameParameterValue", "UNUSED_PARAMETER")
    private fun printEvent(event: String, bundle: Bundle) {
    }

    /**
     * The survey events store the caller's value under PARAM_SURVEY_TYPE, whose key string is
     * "source". In the reported data the survey type therefore appears as source.
     */
    fun trackSurveyNotiReceive(source: String?) {
        val bundle = Bundle()
        bundle.putString(PARAM_SURVEY_TYPE, source)
        mFbAnalytics.logEvent("NT_Survey_Receive", bundle)
    }

    fun trackSurveyNotiClick(source: String?) {
        val bundle = Bundle()
        bundle.putString(PARAM_SURVEY_TYPE, source)
        mFbAnalytics.logEvent("NT_Survey_Click", bundle)
    }

    fun trackSurveyUIShow(source: String?) {
        val bundle = Bundle()
        bundle.putString(PARAM_SURVEY_TYPE, source)
        mFbAnalytics.logEvent("EV_Survey_UI_Show", bundle)
    }

    /**
     * The button description goes under PARAM_SURVEY_BUTTON_DESC, which is "button", the same key
     * the cross-promo and demo button events use.
     */
    fun trackSurveyBtnClick(source: String?, buttonDesc: String?) {
        val bundle = Bundle()
        bundle.putString(PARAM_SURVEY_TYPE, source)
        bundle.putString(PARAM_SURVEY_BUTTON_DESC, buttonDesc)
        mFbAnalytics.logEvent("EV_Survey_Button_Click", bundle)
    }

    fun trackSurveyComplete(source: String?) {
        val bundle = Bundle()
        bundle.putString(PARAM_SURVEY_TYPE, source)
        mFbAnalytics.logEvent("EV_Survey_Complete", bundle)
    }

    fun trackWelcomeLicenseTransferPopupShown() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Welcome_License_Transfer_Shown", params)
        printEvent("EV_Welcome_License_Transfer_Shown", params)
    }

    /**
     * Sends the action string under action, next to the parameterless shown event above.
     */
    fun trackWelcomeLicenseTransferPopupAction(action: String?) {
        val params = Bundle()
        params.putString("action", action)
        mFbAnalytics.logEvent("EV_Welcome_License_Transfer_Action", params)
        printEvent("EV_Welcome_License_Transfer_Action", params)
    }

    fun trackRemovalRecommendDetailClicked() {
        mFbAnalytics.logEvent("EV_Removal_Recommend_Detail_Clicked", Bundle())
    }

    /**
     * Reports where the combined permission prompt was shown from, under the shared from key.
     */
    fun trackComboPermissionShown(from: String?) {
        val params = Bundle()
        params.putString(PARAM_FROM, from)
        mFbAnalytics.logEvent("EV_Combo_Permission_Shown", params)
        printEvent("EV_Combo_Permission_Shown", params)
    }

    /**
     * The cache hit and miss events carry no parameters, so only their counts can be compared.
     */
    fun trackBillingCacheMiss() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Billing_Cache_Miss", params)
        printEvent("EV_Billing_Cache_Miss", params)
    }

    fun trackBillingCacheHit() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Billing_Cache_Hit", params)
        printEvent("EV_Billing_Cache_Hit", params)
    }

    /**
     * Sends the clear reason under reason; a null reason is passed on as null.
     */
    fun trackBillingCacheClear(reason: String?) {
        val params = Bundle()
        params.putString("reason", reason)
        mFbAnalytics.logEvent("EV_Billing_Cache_Clear", params)
        printEvent("EV_Billing_Cache_Clear", params)
    }

    fun trackBillingSubsStatus(event: String?, timeStamp: Long?, type: String?) {
        // Sends under an event name the caller chooses, and only when that name is non-empty. In
        // that case timeStamp must not be null, because the !! on it throws a NullPointerException
        // before anything is logged.
        if (!TextUtils.isEmpty(event)) {
            val params = Bundle()
            params.putLong("time_stamp", timeStamp!!)
            params.putString("type", type)
            mFbAnalytics.logEvent(event.orEmpty(), params)
            printEvent(event!!, params)
        }
    }

    /**
     * The start and stop events carry empty bundles, so one session shows up only as a pair of
     * counts.
     */
    fun trackMpaStart() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_MPA_Start", params)
        printEvent("EV_MPA_Start", params)
    }

    /**
     * Logs under the plain name prediction_test with no parameters.
     */
    fun trackPredictResult() {
        mFbAnalytics.logEvent("prediction_test", null)
    }

    fun trackMpaStop() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_MPA_Stop", params)
        printEvent("EV_MPA_Stop", params)
    }

    /**
     * Sends the caller's string under the key event inside the parameter bundle.
     */
    fun trackMpaFeedback(clean: String?) {
        val params = Bundle()
        params.putString("event", clean)
        mFbAnalytics.logEvent("EV_MPA_Feedback", params)
        printEvent("EV_MPA_Feedback", params)
    }

    fun trackScreen(activity: Activity, screenName: String?) {
        // Null or empty names are skipped. Otherwise the activity is reported as the current
        // screen, with the same string used as both the screen name and the screen class.
        if (TextUtils.isEmpty(screenName)) return
        mFbAnalytics.setCurrentScreen(activity, screenName, screenName)
    }

    fun trackActivityStart(activity: Activity, name: String?) {
        // Uses the path from the companion map and falls back to the raw name when no non-empty
        // mapping exists. Example: "SettingsActivity" is reported as "/MainUi/Settings", and an
        // unmapped "FooActivity" as "FooActivity". A null name with no mapping reaches trackScreen
        // as null and is dropped there.
        val backup = getActivityName(name)
        trackScreen(activity, if (!TextUtils.isEmpty(backup)) backup else name)
    }

    fun trackBlockedPermission(
        @NonNull source: String,
        @NonNull permission: String,
        index: Int,
        count: Int
    ) {
        // source and permission are marked NonNull, so they are expected as real strings rather
        // than null.
        val params = Bundle()
        params.putString(PARAM_SOURCE, source)
        params.putString("blocked_permission", permission)
        // The index is shifted by one before sending. A zero-based position 0 out of 3 is reported
        // as blocked_index 1 with blocked_count 3.
        params.putInt("blocked_index", index + 1)
        params.putInt("blocked_count", count)
        mFbAnalytics.logEvent("EV_Blocked_Permission", params)
    }

    /**
     * Both permission-description events use the permission_showed key for the caller's value, so
     * the show and the follow-through can be compared by that value.
     */
    fun trackPermissionDescriptionShow(from: String?) {
        val params = Bundle()
        params.putString(PARAM_PERMISSION_SHOWED, from)
        mFbAnalytics.logEvent("EV_Show_Permission_Description", params)
    }

    fun trackGotoTMMSFromPermissionDescription(from: String?) {
        val params = Bundle()
        params.putString(PARAM_PERMISSION_SHOWED, from)
        mFbAnalytics.logEvent("EV_Permission_Description_To_TMMS", params)
    }

    /**
     * Sends the promotion source under the shared source key; the popup click below uses the
     * button key instead.
     */
    fun trackCrossPromoShow(source: String?) {
        val params = Bundle()
        params.putString(PARAM_SOURCE, source)
        mFbAnalytics.logEvent("EV_Cross_Promo_Show", params)
    }

    fun trackCrossPromoPopupBtnClick(button: String?) {
        val params = Bundle()
        params.putString(PARAM_BUTTON_DESC, button)
        mFbAnalytics.logEvent("EV_Cross_Promo_Popup_Click", params)
    }

    fun trackUrlRating(
        url: String?,
        pkg: String?,
        protocol: String?,
        category: Int,
        score: Int,
        method: String?,
        padlock: Int
    ) {
        // The parameter is shadowed by a local var so it can be shortened in place.
        var url = url
        val params = Bundle()
        // URLs of 100 characters or more are cut to their first 98 characters, and shorter ones
        // pass unchanged. Example: a 150-character URL is sent as its first 98, a 99-character URL
        // is sent whole, and null stays null.
        if (url != null && url.length >= 100) {
            url = url.substring(0, 98)
        }
        params.putString(PARAM_RATE_URL, url)
        params.putString(PARAM_FROM_PKG, pkg)
        params.putString(PARAM_URL_PROTOCOL, protocol)
        params.putInt(PARAM_URL_CATEGORY, category)
        params.putInt(PARAM_URL_SCORE, score)
        params.putString(PARAM_URL_HOOK_TYPE, method)
        // The padlock code becomes a label: 0 gives none, 1 gives https, 10 gives unknown, and any
        // other value, such as 2 or -1, gives others.
        params.putString(
            PARAM_URL_PADLOCK_TYPE,
            if (padlock == 0) "none" else if (padlock == 1) "https" else if (padlock == 10) "unknown" else "others"
        )
        mFbAnalytics.logEvent("EV_WebGuard_Url_Rating", params)
    }

    fun trackUrlHitCache(
        url: String?,
        pkg: String?,
        protocol: String?,
        category: Int,
        score: Int,
        method: String?
    ) {
        // Uses the same URL shortening and the same keys as trackUrlRating, minus the padlock
        // label, under its own event name.
        var url = url
        val params = Bundle()
        if (url != null && url.length >= 100) {
            url = url.substring(0, 98)
        }
        params.putString(PARAM_RATE_URL, url)
        params.putString(PARAM_FROM_PKG, pkg)
        params.putString(PARAM_URL_PROTOCOL, protocol)
        params.putInt(PARAM_URL_CATEGORY, category)
        params.putInt(PARAM_URL_SCORE, score)
        params.putString(PARAM_URL_HOOK_TYPE, method)
        mFbAnalytics.logEvent("EV_WebGuard_Url_HitCache", params)
    }

    fun trackNotiScanSwitchClick(useExistingService: String?) {
        val params = Bundle()
        // The service string is sent under the shared reason key, which the fraud-buster switch
        // event also uses.
        params.putString(PARAM_REASON, useExistingService)
        mFbAnalytics.logEvent("EV_Noti_Scan_Switch_Click", params)
    }

    fun trackNotiScanPermissionClick() {
        mFbAnalytics.logEvent("EV_Noti_Scan_Permission_Click", null)
    }

    fun trackNotiScanStats(noti: Int, urlCount: Int, risk: Int) {
        // The notification scan counts go out as ints under noti, urlCount and risk, with no check
        // that risk stays within urlCount.
        val params = Bundle()
        params.putInt("noti", noti)
        params.putInt("urlCount", urlCount)
        params.putInt("risk", risk)
        mFbAnalytics.logEvent("EV_Noti_Scan_Stats", params)
    }

    fun trackNotiAlertClearClick() {
        mFbAnalytics.logEvent("EV_Noti_Alert_Clear_Click", null)
    }

    fun trackNotiAlertCloseClick() {
        mFbAnalytics.logEvent("EV_Noti_Alert_Close_Click", null)
    }

    @Suppress("UNUSED_PARAMETER")
    fun trackCallblockSwitchClicked(useExistingService: String?) {
    }

    fun trackCallblockPermissionClick() {
    }

    fun trackIgnoreBatteryOptimizationsHintShow(isShowOrNot: Boolean) {
        val params = Bundle()
        params.putBoolean(
            SHOW_RESULT,
            isShowOrNot
        )
        // The reason stays empty when the hint was shown, and also when it was not shown but none
        // of the three checks below matches.
        var reason = ""
        if (!isShowOrNot) {
            // The checks run in order and the first match wins. Below Android M the version itself
            // is the reason. Otherwise an app already exempt from battery optimisation reports the
            // permission as obtained. Otherwise, if an exemption could be requested, the settings
            // page is reported as not found.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                reason = ANDROID_VERSION
            } else if (AppPermissionUtils.isIgnoringBatteryOptimizations(AppContextHolder.context)) {
                reason = IGNORE_BATTERY_PERMISSION_GOT
            } else if (AppPermissionUtils.canRequestBatteryExemption(AppContextHolder.context)) {
                reason = PERMISSION_PAGE_NOT_FOUND
            }
        }
        params.putString(
            REASON_OF_SHOW_OR_NOT,
            reason
        )
        mFbAnalytics.logEvent(EV_IGNORE_BATTERY_SHOW_OR_NOT, params)
    }

    fun trackKeyActivation(
        success: Boolean,
        type: String?,
        channel: String?,
        used: Boolean,
        overSeat: Boolean,
        failType: String?
    ) {
        // Sends the activation outcome as three booleans plus type, channel and fail type strings.
        // fail_type is sent even on success, as whatever the caller passes, null included.
        val params = Bundle()
        params.putBoolean("is_success", success)
        params.putString("type", type)
        params.putString("channel", channel)
        params.putBoolean("is_used", used)
        params.putBoolean("is_over_seat", overSeat)
        params.putString("fail_type", failType)
        mFbAnalytics.logEvent("EV_Key_Activation", params)
    }

    fun trackEasyActivation() {
        // Carries an empty bundle; the easy-activate events further down track the steps of the
        // same flow by name alone.
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Easy_Activation", params)
    }

    fun trackSubscriptionCancelled(type: String?, sku: String?) {
        val params = Bundle()
        params.putString("type", type)
        // The sku key is added only when non-empty, while type is always sent, null included.
        if (!TextUtils.isEmpty(sku)) params.putString("sku", sku)
        mFbAnalytics.logEvent(EV_SUBSCRIPTION_CANCELLED, params)
    }

    fun trackAllRemoteConfigItems(params: Bundle?) {
        // Logs the caller's bundle unmodified as EV_AB_Test_Receive, the same event name
        // trackRemoteFeedbackItem reaches through its constant.
        mFbAnalytics.logEvent("EV_AB_Test_Receive", params)
    }

    fun trackRemoteFeedbackItem(key: String?, value: String?) {
        val params = Bundle()
        // The caller's key becomes the parameter name, so each call sends one dynamic key. A null
        // value becomes the empty string, while a null key goes to putString as null.
        params.putString(key, value ?: "")
        mFbAnalytics.logEvent(EV_AB_TEST_RECEIVE, params)
    }

    fun trackClick(target: String?) {
        val bundle = Bundle()
        // Sends the click target under target as the EV_Click event, whose name comes from a
        // private constant.
        bundle.putString(PARAM_EV_CLICK_TARGET, target)
        mFbAnalytics.logEvent(EV_CLICK, bundle)
        printEvent("EV_CLICK", bundle)
    }

    fun trackSettingsClick(settingName: String?) {
        val params = Bundle()
        // Sends the tapped setting's name under setting_name.
        params.putString("setting_name", settingName)
        mFbAnalytics.logEvent("EV_Settings_Click", params)
        printEvent("EV_Settings_Click", params)
    }

    fun trackNewOnBoardingPermissionComplete(status: String?, granted: String?) {
        val params = Bundle()
        // The mode is read from ABTest.melleRaMode at call time. A null result from that call
        // leaves mode as a null string value instead of failing.
        params.putString(
            "mode",
            ABTest.melleRaMode()?.mode
        )
        params.putString("status", status)
        params.putString("granted", granted)
        mFbAnalytics.logEvent("EV_New_OB_Permission_Complete", params)
        printEvent("EV_New_OB_Permission_Complete", params)
    }

    fun trackNewOnBoardingEnabledFeaturesShown(granted: String?) {
        val params = Bundle()
        params.putString("granted", granted)
        // The event name string is spelled exactly as shown and is what appears in analytics, so
        // queries must match it letter for letter.
        mFbAnalytics.logEvent("EV_New_OB_Enabled_Feautres_Shown", params)
        printEvent("EV_New_OB_Enabled_Feautres_Shown", params)
    }

    fun trackMOBPermissionComplete(status: String?, granted: String?) {
        val params = Bundle()
        // Sends the permission status and the granted list as strings under status and granted.
        params.putString("status", status)
        params.putString("granted", granted)
        mFbAnalytics.logEvent("EV_MOB_Permission_Complete", params)
        printEvent("EV_MOB_Permission_Complete", params)
    }

    fun trackMOBPermissionDeny(permission: String?) {
        val params = Bundle()
        // Sends the denied permission's name under permission.
        params.putString("permission", permission)
        mFbAnalytics.logEvent("EV_MOB_Permission_Deny", params)
        printEvent("EV_MOB_Permission_Deny", params)
    }

    fun trackMOBPermissionRequestBtnClicked() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_MOB_Permission_Request_Btn_Clicked", params)
        printEvent("EV_MOB_Permission_Request_Btn_Clicked", params)
    }

    fun trackEasyActivateSignIn() {
        // The easy-activate sign-in, cancel, success and wait-cancel events carry empty bundles;
        // only the failed event below adds a reason.
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Easy_Activate_Sign_In", params)
        printEvent("EV_Easy_Activate_Sign_In", params)
    }

    fun trackEasyActivateCancel() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Easy_Activate_Cancel", params)
        printEvent("EV_Easy_Activate_Cancel", params)
    }

    fun trackEasyActivateSuccess() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Easy_Activate_Success", params)
        printEvent("EV_Easy_Activate_Success", params)
    }

    fun trackEasyActivateWaitCancel() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Easy_Activate_Wait_Cancel", params)
        printEvent("EV_Easy_Activate_Wait_Cancel", params)
    }

    fun trackEasyActivateFailed(reason: String?) {
        val params = Bundle()
        params.putString("reason", reason)
        mFbAnalytics.logEvent("EV_Easy_Activate_Failed", params)
        printEvent("EV_Easy_Activate_Failed", params)
    }

    @Suppress("UNUSED_PARAMETER")
    fun trackOptOutTrial(sku: String?, useTrialSkuItem: Boolean) {
        val params = Bundle()
        // useTrialSkuItem picks the item that is sent: true sends ABTest's trial sku item and
        // false its monthly trial item, both read at call time.
        params.putString(OPT_OUT_TRIAL_ITEM, if (useTrialSkuItem) ABTest.getTrialSkuItem() else ABTest.getTrialSkuItemMonthly())
        mFbAnalytics.logEvent("EV_Opt_Out_Trial_Click", params)
    }

    fun trackTrialValid(expiresIn: Int, vid: String?, pid: String?) {
        val params = Bundle()
        // Sends expires_in as an int together with the vid and pid strings.
        params.putInt(PARAM_EXPIRES_IN, expiresIn)
        params.putString(PARAM_VID, vid)
        params.putString(PARAM_PID, pid)
        mFbAnalytics.logEvent("EV_Trial_Valid", params)
    }

    fun trackFeelingCuriousIntroduceClick(featureIndex: Int) {
        val params = Bundle()
        // Maps the feature index through getFeatureName, the same lookup the demo click events
        // use.
        params.putString("feature", getFeatureName(featureIndex))
        mFbAnalytics.logEvent("EV_FeelingCurious_Intro_Click", params)
        printEvent("EV_FeelingCurious_Intro_Click", params)
    }

    fun trackFeelingCuriousDismiss() {
        // Sends an empty bundle when the feeling-curious prompt is dismissed.
        val params = Bundle()
        mFbAnalytics.logEvent("EV_FeelingCurious_Dismiss", params)
        printEvent("EV_FeelingCurious_Dismiss", params)
    }

    fun trackEvriVoOn() {
        // These two methods send Pay Guard events with the UTM source attached, in the same way as
        // the other feature on and open events.
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Pay_Guard_On", params)
    }

    fun trackEvriVoOpen() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Pay_Guard_Open", params)
    }

    fun trackFeaturesGuideViewClick(featureIndex: Int) {
        val params = Bundle()
        // The guide view and main footer clicks both map their index through getFeatureName, so
        // index 5 reports "pay_guard" in each.
        params.putString("feature", getFeatureName(featureIndex))
        mFbAnalytics.logEvent("EV_Features_Guide_View_Click", params)
    }

    fun trackMainFooterDemoClick(featureIndex: Int) {
        val params = Bundle()
        params.putString("feature", getFeatureName(featureIndex))
        mFbAnalytics.logEvent("EV_Main_Footer_Demo_Click", params)
    }

    fun trackEvriVoAlert(type: String?) {
        val params = Bundle()
        // Sends the alert type under the shared type key.
        params.putString(PARAM_TYPE, type)
        mFbAnalytics.logEvent("EV_Pay_Guard_Alert", params)
        printEvent("EV_Pay_Guard_Alert", params)
    }

    // PWP_Promotion
    fun trackClosePWPPromotion(promotionFrom: String?) {
        // All three PWP promotion events store the caller's origin under PWP_PROMOTION_SOURCE, so
        // show, click and close can be grouped by the same key.
        val params = Bundle()
        params.putString(PWP_PROMOTION_SOURCE, promotionFrom)
        mFbAnalytics.logEvent("EV_Close_PWP_Promotion", params)
    }

    fun trackShowPWPPromotion(promotionFrom: String?) {
        val params = Bundle()
        params.putString(PWP_PROMOTION_SOURCE, promotionFrom)
        mFbAnalytics.logEvent("EV_Show_PWP_Promotion", params)
    }

    fun trackClickPWPPromotion(promotionFrom: String?) {
        val params = Bundle()
        params.putString(PWP_PROMOTION_SOURCE, promotionFrom)
        mFbAnalytics.logEvent("EV_Click_PWP_Promotion", params)
    }

    fun trackPurchase(sku: String?, value: Float, currency: String?) {
        val params = Bundle()
        // Uses FirebaseAnalytics' standard ITEM_ID, VALUE and CURRENCY keys and converts the float
        // value to a double. The sku is also copied under travel_class.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, sku)
        params.putString("travel_class", sku)
        params.putDouble(FirebaseAnalytics.Param.VALUE, value.toDouble())
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency)
        mFbAnalytics.logEvent("ecommerce_purchase", params)
    }

    fun trackPurchaseTrigger(from: String?) {
        val params = Bundle()
        // Sends the purchase trigger's origin under PARAM_PURCHASE_FROM, whose key string is
        // "from".
        params.putString(PARAM_PURCHASE_FROM, from)
        mFbAnalytics.logEvent("EV_Purchase_Trigger", params)
    }

    fun trackPurchaseSucc(from: String?, licenseStatus: String?, daysBeforeExpire: String?) {
        val params = Bundle()
        // The success event carries the same from key as the trigger plus the license status and
        // days before expiry, all as strings.
        params.putString(PARAM_PURCHASE_FROM, from)
        params.putString(PARAM_PURCHASE_LICENSE_STATUS, licenseStatus)
        params.putString(PARAM_PURCHASE_DAYS_BEFORE_EXPIRE, daysBeforeExpire)
        mFbAnalytics.logEvent("EV_Purchase_Success", params)
    }

    fun trackClassicalPurchaseShow(from: String?, wtpApp: String?) {
        val params = Bundle()
        // The classical and opt-out-trial purchase events use the same from and wtp_app keys.
        // Their click events also add last_from and sku, so the two purchase pages can be compared
        // field by field.
        params.putString(PARAM_FROM, from)
        params.putString(PARAM_REPORT_WTP_APP, wtpApp)
        mFbAnalytics.logEvent(EV_CLASSICAL_PURCHASE_SHOW, params)
    }

    fun trackClassicalPurchaseClick(from: String?, lastFrom: String?, sku: String?, wtpApp: String?) {
        val params = Bundle()
        params.putString(PARAM_FROM, from)
        params.putString(PARAM_LAST_FROM, lastFrom)
        params.putString(PARAM_SKU, sku)
        params.putString(PARAM_REPORT_WTP_APP, wtpApp)
        mFbAnalytics.logEvent(EV_CLASSICAL_PURCHASE_CLICK, params)
    }

    fun trackOOTPurchaseShow(from: String?, wtpApp: String?) {
        val params = Bundle()
        params.putString(PARAM_FROM, from)
        params.putString(PARAM_REPORT_WTP_APP, wtpApp)
        mFbAnalytics.logEvent(EV_OOT_PURCHASE_SHOW, params)
    }

    fun trackOOTPurchaseClick(from: String?, lastFrom: String?, sku: String?, wtpApp: String?) {
        val params = Bundle()
        params.putString(PARAM_FROM, from)
        params.putString(PARAM_LAST_FROM, lastFrom)
        params.putString(PARAM_SKU, sku)
        params.putString(PARAM_REPORT_WTP_APP, wtpApp)
        mFbAnalytics.logEvent(EV_OOT_PURCHASE_CLICK, params)
    }

    fun trackNewPurchasePageDisplayMode(mode: String?) {
        val params = Bundle()
        // Sends the display mode under mode; a null mode is sent as null.
        params.putString("mode", mode)
        mFbAnalytics.logEvent("EV_New_Purchase_Page_Display_Mode", params)
    }

    fun trackRatingTrigger(from: String?) {
        val params = Bundle()
        // Sends the rating popup's origin under PARAM_RATING_FROM, whose key string is "from".
        params.putString(PARAM_RATING_FROM, from)
        mFbAnalytics.logEvent("EV_Rating_PopUp", params)
    }

    fun trackReportMistakeSuccess(url: String?) {
        val params = Bundle()
        // Sends the reported URL under report_mistake_url without the 98-character shortening used
        // for URL ratings.
        params.putString(PARAM_REPORT_MISTAKE_URL, url)
        mFbAnalytics.logEvent(EV_REPORT_MISTAKE_SUCCESSFULLY, params)
    }

    fun trackFCMNotiReceive(actionId: String?) {
        val params = Bundle()
        // The FCM receive and click events both store the action id under key_action_id, so a
        // received message can be paired with its click.
        params.putString(PARAM_ID, actionId)
        mFbAnalytics.logEvent("NT_Fcm_Receive", params)
    }

    fun trackFCMNotiClick(actionId: String?) {
        val params = Bundle()
        params.putString(PARAM_ID, actionId)
        mFbAnalytics.logEvent("NT_Fcm_Click", params)
    }

    fun trackLDPUnlock() {
        // The three lock-screen events carry no parameters.
        mFbAnalytics.logEvent("EV_LDP_LockScreen_Unlock", null)
    }

    fun trackLDPSendSecurityKey() {
        mFbAnalytics.logEvent("EV_LDP_LockScreen_SendSecKey", null)
    }

    fun trackLDPForgetPassword() {
        mFbAnalytics.logEvent("EV_LDP_LockScreen_ForgetPassword", null)
    }

    fun trackPMACNotiReceive(action: String?) {
        val params = Bundle()
        // The PMAC receive and click events both send the action under the shared action key.
        params.putString(PARAM_ACTION, action)
        mFbAnalytics.logEvent("NT_PMAC_Receive", params)
    }

    fun trackPMACNotiClick(action: String?) {
        val params = Bundle()
        params.putString(PARAM_ACTION, action)
        mFbAnalytics.logEvent("NT_PMAC_Click", params)
    }

    fun trackGetLicenseStart(fromMainUi: Boolean) {
        val params = Bundle()
        // Sends one boolean, from_mainui, recording whether the license fetch started from the
        // main screen.
        params.putBoolean(PARAM_FROM_MAIN_UI, fromMainUi)
        mFbAnalytics.logEvent("EV_Get_License_Start", params)
    }

    fun trackSetLicenseFailure(guid: String?, orderId: String?, errorCode: String?, errorMsg: String?) {
        val params = Bundle()
        // The set-license failure sends guid, order id, error code and error message as four
        // strings, each possibly null.
        params.putString(PARAM_SLF_GUID, guid)
        params.putString(PARAM_SLF_ORDER_ID, orderId)
        params.putString(PARAM_SLF_ERROR_CODE, errorCode)
        params.putString(PARAM_SLF_ERROR_MSG, errorMsg)
        mFbAnalytics.logEvent("EV_Set_License_Fail", params)
    }

    fun trackGetLicenseEnd(type: String?, expireDate: String?) {
        val params = Bundle()
        // Sends the license type and expiry date strings under type and expire_date.
        params.putString(PARAM_TYPE, type)
        params.putString(PARAM_EXPIRE_DATE, expireDate)
        mFbAnalytics.logEvent("EV_Get_License_End", params)
    }

    fun trackInputKeySuccess() {
        // Sends the UTM source along with a successful key entry.
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Input_Key_Success", params)
    }

    fun trackInstallReferrerParameters(campaign: String?, utm_source: String?, hasAccount: Boolean, hasToken: Boolean) {
        val params = Bundle()
        // Sends the campaign and utm source strings plus two booleans recording whether an account
        // and a token already exist.
        params.putString("campaign", campaign)
        params.putString("utmSource", utm_source)
        params.putBoolean("hasAccount", hasAccount)
        params.putBoolean("hasToken", hasToken)
        mFbAnalytics.logEvent("EV_Install_Referrer_Params", params)
    }

    fun trackHubView(includePwp: Boolean, includePwm: Boolean, showPad: Boolean, premiumService: Boolean) {
        // Sends four booleans describing what the hub page showed.
        val params = Bundle()
        params.putBoolean("include_pwp", includePwp)
        params.putBoolean("include_pwm", includePwm)
        params.putBoolean("show_pad", showPad)
        params.putBoolean("premium_service", premiumService)
        mFbAnalytics.logEvent("EV_Hub_Page_View", params)
    }

    fun trackHubEntryClick() {
        // The hub entry, open, install, contact and share events below all attach only the UTM
        // source.
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Hub_Entry_Click", params)
    }

    fun trackHubPwpOpen() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Hub_Pwp_Open", params)
    }

    fun trackHubPwpInstall() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Hub_Pwp_Install", params)
    }

    fun trackHubIdpOpen() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Hub_Idp_Open", params)
    }

    fun trackHubIdpInstall() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Hub_Idp_Install", params)
    }

    fun trackHubPwmOpen() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Hub_Pwm_Open", params)
    }

    fun trackHubPwmInstall() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Hub_Pwm_Install", params)
    }

    fun trackHubServiceContact() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Hub_Service_Contact", params)
    }

    fun trackHubShareLink() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Hub_Share_Link", params)
    }

    fun trackActivationLogin() {
        // The three activation-route events send only the UTM source, so only their names tell
        // login, in-app purchase and activation code apart.
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Activation_Login", params)
    }

    fun trackActivationIAP() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Activation_IAP", params)
    }

    fun trackActivationAC() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Activation_AC", params)
    }

    fun trackPermissionSet() {
        // The permission set and on events likewise carry only the UTM source.
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Permission_Set", params)
    }

    fun trackPermissionOn() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Permission_On", params)
    }

    // Settings
    fun trackSettingPageTapHelp() {
        // The settings and sidebar tap events below each send an empty bundle under their own
        // name.
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Settings_Tap_Help", params)
    }

    fun trackSettingPageTapSupport() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Settings_Tap_Support", params)
    }

    fun trackMainPageSidebarTapBuy() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Sidebar_Tap_Buy", params)
    }

    fun trackMainPageSidebarTapCrossPromotion() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Sidebar_Tap_CrossPromotion", params)
    }

    fun trackMainPageSidebarTapFeedback() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Sidebar_Tap_Feedback", params)
    }

    fun trackMainPageSidebarTapHelp() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Sidebar_Tap_Help", params)
    }

    fun trackMainPageSidebarTapSettings() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Sidebar_Tap_Setting", params)
    }

    fun trackMainPageSidebarTapShare() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Sidebar_Tap_Share", params)
    }

    fun trackMainPageSidebarTapSupport() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Sidebar_Tap_Support", params)
    }

    // Webguard
    fun trackWebGuardOpen() {
        // The web guard open and on events attach the UTM source like the other feature toggles.
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Web_Guard_Open", params)
    }

    fun trackWebGuardOn() {
        val params = utmSourceBundle
        mFbAnalytics.logEvent("EV_Web_Guard_On", params)
    }

    fun trackChromeGetUrlFrom(from: Int) {
        // Writes a diagnostic line and then sends the caller's int under from; the int's meaning
        // is defined by the caller.
        Utils.logDiagnostic("trackChromeGetUrlFrom $from")
        val params = Bundle()
        params.putInt("from", from)
        mFbAnalytics.logEvent(EV_CHROME_GET_URL_FROM, params)
    }

    fun trackEvent(category: String?, action: String?, label: String?) {
        // Every call goes out under the single custom_event name, so the category, action and
        // label parameters are all that tell such events apart.
        val params = Bundle()
        params.putString(PARAM_CATEGORY, category)
        params.putString(PARAM_ACTION, action)
        params.putString(LABEL, label)
        mFbAnalytics.logEvent(EVENT_NAME, params)
    }

    fun trackSymeNixSender(value: String?) {
        val params = Bundle()
        // Sends the sender value string under value.
        params.putString("value", value)
        mFbAnalytics.logEvent("EV_Fraud_Buster_Sender", params)
    }

    // ECommerce
    fun trackStartBuy(sku: String?) {
        // A null or empty sku returns quietly. Otherwise is_OOT records whether the sku contains
        // optouttrial; for example "x_optouttrial_1y" gives true and "x_monthly" gives false.
        if (TextUtils.isEmpty(sku)) {
            return
        }
        val isOOT = sku!!.contains("optouttrial")
        val params = Bundle()
        params.putBoolean(PARAM_SKU_IS_OOT, isOOT)
        mFbAnalytics.logEvent("EV_IAP_StartBuy", params)
    }

    fun trackEndBuy(sku: String?) {
        if (TextUtils.isEmpty(sku)) {
            return
        }
        // Adds is_intro for skus containing introprice. A sku containing both substrings sets both
        // flags to true.
        val isOOT = sku!!.contains("optouttrial")
        val isIntro = sku.contains("introprice")
        val params = Bundle()
        params.putBoolean(PARAM_SKU_IS_OOT, isOOT)
        params.putBoolean(PARAM_SKU_IS_INTRO, isIntro)
        mFbAnalytics.logEvent("EV_IAP_EndBuy", params)
    }

    fun trackPurchaseRenewal(sku: String?, orderId: String?, purchaseTime: Long) {
        // Both checks must pass. A renewal with an empty sku or an empty order id is dropped
        // without any event.
        if (TextUtils.isEmpty(sku)) return
        if (TextUtils.isEmpty(orderId)) return
        val params = Bundle()
        params.putString(PARAM_SKU, sku)
        params.putString(PARAM_ORDER_ID, orderId)
        params.putLong(PARAM_PURCHASE_TIME, purchaseTime)
        mFbAnalytics.logEvent("EV_IAP_Renewal", params)
    }

    fun trackOOTFirstRenew(itemId: String?) {
        val params = Bundle()
        // Sends the item id under the plain key item_id, not the standard FirebaseAnalytics
        // ITEM_ID constant.
        params.putString("item_id", itemId)
        mFbAnalytics.logEvent(EV_IAP_OOTFIRSTRENEW, params)
    }

    fun trackMainUIPGMClick() {
        // Sends the PGM click on the main screen with no parameters.
        mFbAnalytics.logEvent("EV_Main_UI_PGM_Click", null)
    }

    fun trackEvriVoDemoBtnClick(button: String?) {
        val params = Bundle()
        // The EvriVo and SymeNix demo button events both use the shared button key for the
        // caller's text.
        params.putString(PARAM_BUTTON_DESC, button)
        mFbAnalytics.logEvent("EV_Evrivo_Demo_Button_Click", params)
    }

    fun trackSymeNixDemoBtnClick(button: String?) {
        val params = Bundle()
        params.putString(PARAM_BUTTON_DESC, button)
        mFbAnalytics.logEvent("EV_Fraud_buster_Demo_Button_Click", params)
    }

    fun trackTMMSShortCutClick(buttonType: String?) {
        val params = Bundle()
        // Sends the shortcut button type under button_type.
        params.putString(BUTTON_TYPE, buttonType)
        mFbAnalytics.logEvent("EV_Tmms_Short_Cut_Button_Click", params)
    }

    fun trackEvriVoAddApps(apps_added_num: Int) {
        val params = Bundle()
        // Sends the number of apps added under apps_added_num as an int.
        params.putInt(PARAM_PGM_ADD_APP_NUM, apps_added_num)
        mFbAnalytics.logEvent("EV_EvriVo_Add_App", params)
    }

    fun trackDeviceCheckResult(result: String?) {
        val params = Bundle()
        // The device check result goes under the scan_result key, which the security scan
        // constants also define.
        params.putString(SECURITY_SCAN_RESULT, result)
        mFbAnalytics.logEvent("EV_EvriVo_Device_Check", params)
    }

    @Suppress("UNUSED_PARAMETER")
    fun trackEvriVoAppAdd(appName: String?, appPkg: String?, mode: String?) {
        // Sends the added app's name and package under the EvriVo-specific keys.
        val params = Bundle()
        params.putString(EVRIVO_APP_NAME, appName)
        params.putString(EVRIVO_APP_PKG, appPkg)
        mFbAnalytics.logEvent("EV_EvriVo_Launcher_Add", params)
    }

    fun trackEvriVoOverlayToTrust(appName: String?, appPkg: String?) {
        val params = Bundle()
        // Uses the same EvriVo name and package keys to record an overlay app the user chose to
        // trust.
        params.putString(EVRIVO_APP_NAME, appName)
        params.putString(EVRIVO_APP_PKG, appPkg)
        mFbAnalytics.logEvent("EV_EvriVo_Overlay_Trust", params)
    }

    // SS SafeSurfing
    fun trackSafeSurfingAppAdd(
        isVPN: Boolean,
        appName: String?,
        appPkg: String?,
        auto: Boolean
    ) {
        // isVPN chooses between the VPN and the plain app-add event name, and auto is sent as the
        // string "auto" or "manual" under type.
        val params = Bundle()
        params.putString(APP_NAME, appName)
        params.putString(APP_PKG, appPkg)
        params.putString(TYPE, if (auto) AUTO else MANUAL)
        mFbAnalytics.logEvent(if (isVPN) SS_VPN_App_Add else SS_App_Add, params)
    }

    fun trackBrowserUrlInfo(urlCnt: Int, knownUrlCnt: Int, urlBlocked: Int, pcBlocked: Int) {
        // Nothing is sent when no URLs were checked, so a zero or negative urlCnt suppresses the
        // event even if the blocked counts are above zero.
        if (urlCnt <= 0) return
        val params = Bundle()
        params.putInt(URL_CHECKED, urlCnt)
        params.putInt(URL_UNTESTED, knownUrlCnt)
        params.putInt(URL_SS_BLOCKED, urlBlocked)
        params.putInt(URL_PC_BLOCKED, pcBlocked)
        mFbAnalytics.logEvent("EV_SS_Browser_Stats", params)
    }

    fun trackVpnUrlInfo(urlCnt: Int, urlBlocked: Int, pcBlocked: Int) {
        // The VPN stats follow the same rule and key names as the browser stats but leave out the
        // untested count.
        if (urlCnt <= 0) return
        val params = Bundle()
        params.putInt(URL_CHECKED, urlCnt)
        params.putInt(URL_SS_BLOCKED, urlBlocked)
        params.putInt(URL_PC_BLOCKED, pcBlocked)
        mFbAnalytics.logEvent("EV_SS_VPN_Stats", params)
    }

    fun trackScamInfo(
        url: String?,
        match: Boolean,
        ver: String?,
        id: Int,
        name: String?,
        score: Double
    ) {
        // A null or empty URL skips the event.
        if (TextUtils.isEmpty(url)) return
        val params = Bundle()
        params.putString(URL, url)
        params.putBoolean(URL_SCAM_MATCHED, match)
        // Pattern version, id, name and match rate are added only when match is true, so an
        // unmatched event carries just the URL and the false flag.
        if (match) {
            params.putString(URL_SCAM_PATTERN_VER, ver)
            params.putInt(URL_SCAM_PATTERN_ID, id)
            params.putString(URL_SCAM_PATTERN_NAME, name)
            params.putDouble(URL_SCAM_MATCHED_RATE, score)
        }
        mFbAnalytics.logEvent("EV_SS_UntestedUrl", params)
    }

    fun trackVpnClientHelloInfo(urlCnt: Int, hostnameCnt: Int) {
        // A zero or negative parsed count suppresses the event, whatever the hostname count is.
        if (urlCnt <= 0) return
        val params = Bundle()
        params.putInt(VPN_CLIENTHELLO_PARSED, urlCnt)
        params.putInt(VPN_CLIENTHELLO_HOSTNAME, hostnameCnt)
        mFbAnalytics.logEvent("EV_SS_VPN_ClientHello", params)
    }

    fun trackImInfo(imUrl: Map<String?, Int?>?, blockedUrl: Map<String?, Int?>?) {
        // A null or empty map of checked counts sends nothing, even if the blocked map has
        // entries.
        if (imUrl == null || imUrl.isEmpty()) return
        val params = Bundle()
        // Builds one parameter per app key by appending the key to a prefix. Example: imUrl
        // {line=5} with blockedUrl {line=2} gives url_checked_line=5 and url_blocked_line=2. A key
        // absent from blockedUrl gets no blocked entry, and keys only in blockedUrl are never
        // visited.
        for (key in imUrl.keys) {
            if (imUrl[key] != null) params.putInt(URL_IM_CHECKED + key, imUrl[key]!!)
            if (blockedUrl != null && blockedUrl[key] != null) params.putInt(
                URL_IM_BLOCKED + key,
                blockedUrl[key]!!
            )
        }
        mFbAnalytics.logEvent("EV_SS_IM_Stats", params)
    }

    fun trackSpecialIMStats(
        hcn: Int,
        tcn: Int,
        vcn: Int,
        scn: Int,
        hbn: Int,
        tbn: Int,
        vbn: Int,
        sbn: Int
    ) {
        // Each of the four apps has fixed check and block keys, so the eight arguments must be
        // passed in the declared order. Passing them in another order files counts under the wrong
        // app.
        val params = Bundle()
        params.putInt("hangoutCheck", hcn)
        params.putInt("telegramCheck", tcn)
        params.putInt("viberCheck", vcn)
        params.putInt("signalCheck", scn)
        params.putInt("hangoutBlock", hbn)
        params.putInt("telegramBlock", tbn)
        params.putInt("viberBlock", vbn)
        params.putInt("signalBlock", sbn)
        mFbAnalytics.logEvent("EV_Special_IM_Stats", params)
    }

    fun trackMainServiceStart(imApps: String?) {
        val params = Bundle()
        params.putString("im_apps", imApps)
        // Sends the current user id from AppContextHolder under UID next to the IM app list.
        params.putString("UID", AppContextHolder.userId)
        mFbAnalytics.logEvent("EV_Main_Service_Start", params)
    }

    fun trackSignOutEvent(type: String?, auto: Boolean) {
        // Writes a diagnostic line with the sign-out type, then sends it under reason together
        // with is_background.
        Utils.logDiagnostic("trackSignOutEvent $type")
        val params = Bundle()
        params.putString(PARAM_REASON, type)
        params.putBoolean(PARAM_IS_BACKGROUND, auto)
        mFbAnalytics.logEvent(EV_SIGN_OUT, params)
    }

    fun trackPostSignOut(resp: String?) {
        // Writes the response through the AppAuth-tagged notice log before sending it under resp.
        Utils.logNoticeTagged("AppAuth", "Post Sign Out with $resp")
        val params = Bundle()
        params.putString("resp", resp)
        mFbAnalytics.logEvent("EV_Post_Sign_Out", params)
    }

    fun trackOOTPageOpen() {
        val params = Bundle()
        // The sku text depends on which ABTest trial items are non-empty. With both, they are
        // joined by " + "; with one, that one is sent; with none, the empty string remains.
        // Example: items "a" and "b" give "a + b".
        var sku: String? = ""
        if (!ABTest.getTrialSkuItem().isEmpty() && !ABTest.getTrialSkuItemMonthly().isEmpty()) {
            sku = ABTest.getTrialSkuItem() + " + " + ABTest.getTrialSkuItemMonthly()
        } else if (!ABTest.getTrialSkuItem().isEmpty()) {
            sku = ABTest.getTrialSkuItem()
        } else if (!ABTest.getTrialSkuItemMonthly().isEmpty()) {
            sku = ABTest.getTrialSkuItemMonthly()
        }
        // The slogan key is added only when ABTest returns a non-empty slogan.
        if (!ABTest.getSloganForPremiumExtension().isEmpty()) {
            params.putString(
                OPT_OUT_TRIAL_SLOGAN,
                ABTest.getSloganForPremiumExtension()
            )
        }
        params.putString(OPT_OUT_TRIAL_ITEM, sku)
        mFbAnalytics.logEvent("EV_OptOutTrial_Open", params)
    }

    fun trackOOTStartTrial() {
        // The three OOT prompt buttons each send their own event with no parameters.
        mFbAnalytics.logEvent("EV_OOTPrompt_StartTrial_Click", null)
    }

    fun trackOOTAlreadyPurchase() {
        mFbAnalytics.logEvent("EV_OOTPrompt_AlreadyPurchase_Click", null)
    }

    fun trackOOTNotNow() {
        mFbAnalytics.logEvent("EV_OOTPrompt_NotNow_Click", null)
    }

    fun trackBoughtIntroToClassical() {
        // Sends an empty bundle when an intro-price buyer moves to the classical plan.
        mFbAnalytics.logEvent("EV_Bought_Intro_To_Classical", Bundle())
    }

    fun trackPreInstallScanOn() {
        // The pre-install scan and security card events attach the UTM source.
        mFbAnalytics.logEvent("EV_PreInstall_Scan_On", utmSourceBundle)
    }

    fun trackPreInstallScanOpen() {
        mFbAnalytics.logEvent("EV_PreInstall_Scan_Open", utmSourceBundle)
    }

    fun trackSecurityCardClick() {
        mFbAnalytics.logEvent("EV_Security_Scan_Card_Click", utmSourceBundle)
    }

    fun trackAiChatbotIconShown() {
        // The five AI chatbot events each carry an empty bundle under their own name.
        val params = Bundle()
        mFbAnalytics.logEvent("EV_AIChatbot_View", params)
    }

    fun trackAiChatbotIconClick() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_AIChatbot_Tap", params)
    }

    fun trackAiChatbotClickBack() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_AIChatbot_TapBack", params)
    }

    fun trackAiChatbotPopupShown() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_AIChatbot_Popup_View", params)
    }

    fun trackAiChatbotPopupClickOk() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_AIChatbot_Popup_TapOK", params)
    }

    fun trackOIDCBrowser(type: String?) {
        val params = Bundle()
        // Sends the browser type under the shared type key.
        params.putString(PARAM_TYPE, type)
        mFbAnalytics.logEvent("EV_OIDC_Browser", params)
        printEvent("EV_OIDC_Browser", params)
    }

    fun trackOIDCFailure(action: String?, e: AuthorizationException?) {
        val params = Bundle()
        params.putString(PARAM_ACTION, action)
        // With a non-null AuthorizationException, its numeric code, error and error description
        // are added under code, error and ed. With null, only the action is sent.
        if (e != null) {
            params.putInt("code", e.code)
            params.putString("error", e.error)
            params.putString("ed", e.errorDescription)
        }
        mFbAnalytics.logEvent("EV_OIDC_Failure", params)
        printEvent("EV_OIDC_Failure", params)
    }

    fun trackSetPatternClick(source: String?) {
        // The four set and forgot methods each write a diagnostic line and store the source under
        // the pattern or PIN source key. Pattern and PIN events therefore differ by key as well as
        // by name.
        Utils.logDiagnostic("trackSetPatternClick: $source")
        val params = Bundle()
        params.putString(OIDC_PATTERN_OPERATION_SOURCE, source)
        mFbAnalytics.logEvent(EV_OIDC_SET_PATTERN_CLICK, params)
    }

    fun trackSetPinClick(source: String?) {
        Utils.logDiagnostic("trackSetPinClick: $source")
        val params = Bundle()
        params.putString(OIDC_PIN_OPERATION_SOURCE, source)
        mFbAnalytics.logEvent(EV_OIDC_SET_PIN_CLICK, params)
    }

    fun trackForgotPatternContinueClick(source: String?) {
        Utils.logDiagnostic("trackForgotPatternContinueClick: $source")
        val params = Bundle()
        params.putString(OIDC_PATTERN_OPERATION_SOURCE, source)
        mFbAnalytics.logEvent(EV_OIDC_FORGOT_PATTERN_CLICK, params)
    }

    fun trackForgotPinContinueClick(source: String?) {
        Utils.logDiagnostic("trackForgotPinContinueClick: $source")
        val params = Bundle()
        params.putString(OIDC_PIN_OPERATION_SOURCE, source)
        mFbAnalytics.logEvent(EV_OIDC_FORGOT_PIN_CLICK, params)
    }

    fun trackTrialValidTooLong(expireDate_pre: String?, expireDate_cur: String?) {
        val params = Bundle()
        // Sends the previous and current expiry strings together with the user id from
        // AppContextHolder under guid.
        params.putString(PARAM_EXPIRE_DATE_PRE, expireDate_pre)
        params.putString(PARAM_EXPIRE_DATE_CUR, expireDate_cur)
        params.putString("guid", AppContextHolder.userId)
        mFbAnalytics.logEvent("EV_Trial_Valid_Too_Long", params)
    }

    fun trackLoginTrigger(from: String?) {
        val params = Bundle()
        // The login trigger and success events both use PARAM_LOGIN_FROM, whose key is "from", so
        // a trigger can be paired with its success.
        params.putString(PARAM_LOGIN_FROM, from)
        mFbAnalytics.logEvent("EV_Account_Login_Trigger", params)
    }

    fun trackLoginSucc(from: String?) {
        val params = Bundle()
        params.putString(PARAM_LOGIN_FROM, from)
        mFbAnalytics.logEvent("EV_Account_Login_Success", params)
    }

    fun trackMainFeatureCardClick(source: String?) {
        val params = Bundle()
        // Sends the card source under the shared source key, with the name taken from a companion
        // constant.
        params.putString(PARAM_SOURCE, source)
        mFbAnalytics.logEvent(EV_MAIN_FEATURE_CARD_CLICK, params)
    }

    fun trackTutorialCardClick() {
        mFbAnalytics.logEvent("EV_Tutorial_Card_Click", utmSourceBundle)
    }

    fun trackFirstTipNext() {
        // Sends the first-tip next click with no parameters.
        mFbAnalytics.logEvent(EV_FIRSTTIP_NEXT_CLICK, null)
    }

    fun trackPurchaseState(sku: String?, state: Int) {
        val params = Bundle()
        // Sends the sku and the caller's state int. The meaning of state comes from the caller.
        params.putString(PARAM_SKU, sku)
        params.putInt("state", state)
        mFbAnalytics.logEvent("EV_Purchase_State", params)
    }

    fun trackIntroPricePageShown(from: String?, sku: String?, remainSeconds: Long) {
        val params = Bundle()
        params.putString(PARAM_FROM, from)
        params.putString(PARAM_SKU, sku)
        params.putLong("remainSeconds", remainSeconds)
        // The license type is read from the NetworkJobManager singleton at call time; the two
        // intro-price methods below read it the same way.
        params.putString("currentLicense", NetworkJobManager.getInstance(AppContextHolder.context).licenseType)
        mFbAnalytics.logEvent("EV_Intro_Price_Page_Shown", params)
        printEvent("EV_Intro_Price_Page_Shown", params)
    }

    fun trackIntroPricePopPurchase(sku: String?, remainSeconds: Long) {
        val params = Bundle()
        params.putString(PARAM_SKU, sku)
        params.putLong("remainSeconds", remainSeconds)
        params.putString("currentLicense", NetworkJobManager.getInstance(AppContextHolder.context).licenseType)
        mFbAnalytics.logEvent("EV_Intro_Price_Pop_Purchase", params)
        printEvent("EV_Intro_Price_Pop_Purchase", params)
    }

    fun trackIntroPriceNotification(isNewInstallUser: Boolean, durationInSecond: Long) {
        val params = Bundle()
        // Sends whether the user is a new install and the duration in seconds, both exactly as
        // passed.
        params.putBoolean("isNewInstallUser", isNewInstallUser)
        params.putLong("durationInSecond", durationInSecond)
        params.putString("currentLicense", NetworkJobManager.getInstance(AppContextHolder.context).licenseType)
        mFbAnalytics.logEvent("EV_Intro_Price_Notification", params)
    }

    fun trackIntroPricePopDismissed() {
        // Sends an empty bundle when the intro-price popup is dismissed.
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Intro_Price_Pop_Dismissed", params)
        printEvent("EV_Intro_Price_Pop_Dismissed", params)
    }

    fun trackMelleRaPageShown(mode: String?, contentList: String?) {
        val params = Bundle()
        // Sends the welcome page mode and its content list string. The button click below repeats
        // the mode so the two can be joined.
        params.putString("mode", mode)
        params.putString("contentList", contentList)
        mFbAnalytics.logEvent("EV_Welcome_Intro_Page_Shown", params)
        printEvent("EV_Welcome_Intro_Page_Shown", params)
    }

    fun trackMelleRaBtnClick(mode: String?) {
        val params = Bundle()
        params.putString("mode", mode)
        mFbAnalytics.logEvent("EV_Welcome_Intro_Btn_Click", params)
        printEvent("EV_Welcome_Intro_Btn_Click", params)
    }

    /*****************************************************************************
     * wifi checker
     */
    fun trackWifiInfo(
        ssid: String?, bssid: String?,
        macAddr: String?, gateWay: String?,
        signal: Int, connectionNum: Int,
        wifiStatus: Boolean,
        isCaptivePortal: Boolean,
        pwd: String?,
        location: String?,
        mitmType: String?,
        issuer: String?,
        passwordType: Int
    ) {
        // security level estimated from the capabilities string
        var passwordTypePotential = 1
        // The potential type starts at 1 and changes only for a non-empty string. The checks run
        // in order, so a string containing WEP or WPA- becomes 2 before the WPA2, WPA3, EAP or RSN
        // test is reached. Example: "[WPA2-PSK-CCMP]" gives 0, "[WEP]" gives 2 and "[ESS]" stays
        // 1.
        if (!TextUtils.isEmpty(pwd)) {
            if (pwd!!.contains("WEP") || pwd.contains("WPA-")) {
                passwordTypePotential = 2
            } else if (pwd.contains("WPA2") || pwd.contains("WPA3") || pwd.contains("EAP") || pwd.contains("RSN")) {
                passwordTypePotential = 0
            }
        }
        // Writes the arguments and the derived potential type to the diagnostic log before the
        // bundle is built.
        Utils.logDiagnostic(
            "trackWifiInfo: \n\n"
                    + "ssid:" + ssid + "\n"
                    + "bssid:" + bssid + "\n"
                    + "macAddr:" + macAddr + "\n"
                    + "signal:" + signal + "\n"
                    + "pwd:" + pwd + "\n"
                    + "gateway:" + gateWay + "\n"
                    + "connection Num:" + connectionNum + "\n"
                    + "location:" + location + "\n"
                    + "wifiStatus:" + wifiStatus + "\n"
                    + "isCaptivePortal:" + isCaptivePortal + "\n"
                    + "mitmType:" + mitmType + "\n"
                    + "passwordType:" + passwordType + "\n"
                    + "passwordTypePotential:" + passwordTypePotential
        )
        val params = Bundle()
        params.putString(WIFI_SSID, ssid)
        params.putString(WIFI_BSSID, bssid)
        params.putString(WIFI_MAC_ADDR, macAddr)
        params.putString(WIFI_GATE_WAY, gateWay)
        params.putInt(WIFI_SIGNAL, signal)
        params.putInt(WIFI_CONNECT_NUM, connectionNum)
        params.putBoolean(WIFI_STATUS, wifiStatus)
        params.putString(WIFI_MITM_TYPE, mitmType)
        params.putString(WIFI_ISSUER, issuer)
        params.putBoolean(WIFI_CAPTIVE_PORTAL, isCaptivePortal)
        // The raw capability string is sent under wifi_encrypt_type. The caller's passwordType and
        // the derived potential type both go out as ints.
        params.putString(WIFI_ENCRYPT_TYPE, pwd)
        params.putString(WIFI_LOCATION, location)
        params.putInt(WIFI_PWD_TYPE, passwordType)
        params.putInt(WIFI_PWD_TYPE_POTENTIAL, passwordTypePotential)
        mFbAnalytics.logEvent(WIFI_INFO, params)
    }

    fun trackWifiDNSSpoofing(dnsDomain: String?, dnsIp: String?, dnsToDomain: String?) {
        val params = Bundle()
        // Sends the spoofed domain, the IP it resolved to and the domain that IP points back to as
        // three strings.
        params.putString(WIFI_DNS_DOMAIN, dnsDomain)
        params.putString(WIFI_DNS_IP, dnsIp)
        params.putString(WIFI_DNS_TO_DOMAIN, dnsToDomain)
        mFbAnalytics.logEvent(WIFI_DNS_SPOOFING, params)
    }

    fun trackWifiCheckerOn() {
        // The wifi checker on and open events attach the UTM source.
        mFbAnalytics.logEvent("EV_Wifi_Checker_On", utmSourceBundle)
    }

    fun trackWifiCheckerOpen() {
        mFbAnalytics.logEvent("EV_Wifi_Checker_Open", utmSourceBundle)
    }

    fun trackPaymentPurchased(sku: String?) {
        val params = Bundle()
        // The payment events below report the purchase result; only purchased and failed carry a
        // value, the sku or the int error code.
        params.putString("sku", sku)
        mFbAnalytics.logEvent("EV_IAP_Payment_Purchased", params)
        printEvent("EV_IAP_Payment_Purchased", params)
    }

    fun trackPaymentFailed(errorCode: Int) {
        val params = Bundle()
        params.putInt("errorCode", errorCode)
        mFbAnalytics.logEvent("EV_IAP_Payment_Failed", params)
        printEvent("EV_IAP_Payment_Failed", params)
    }

    fun trackPaymentUserCancel() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_IAP_Payment_User_Cancel", params)
        printEvent("EV_IAP_Payment_User_Cancel", params)
    }

    fun trackPaymentStatusPopupShow(type: String?, from: String?) {
        // The payment status popup and notification events all store the status under type. The
        // popup events add from or action.
        val params = Bundle()
        params.putString("type", type)
        params.putString("from", from)
        mFbAnalytics.logEvent("EV_Payment_Status_Popup_Show", params)
        printEvent("EV_Payment_Status_Popup_Show", params)
    }

    fun trackPaymentStatusPopupAction(type: String?, action: String?) {
        val params = Bundle()
        params.putString("type", type)
        params.putString("action", action)
        mFbAnalytics.logEvent("EV_Payment_Status_Popup_Action", params)
        printEvent("EV_Payment_Status_Popup_Action", params)
    }

    fun trackPaymentStatusNotificationShow(type: String?) {
        val params = Bundle()
        params.putString("type", type)
        mFbAnalytics.logEvent("EV_Payment_Status_Notification_Show", params)
        printEvent("EV_Payment_Status_Notification_Show", params)
    }

    fun trackPaymentStatusNotificationClick(type: String?) {
        val params = Bundle()
        params.putString("type", type)
        mFbAnalytics.logEvent("EV_Payment_Status_Notification_Click", params)
        printEvent("EV_Payment_Status_Notification_Click", params)
    }

    fun trackReminderNotiShown(type: String?) {
        // The reminder notification events store the reminder kind under type.
        val params = Bundle()
        params.putString("type", type)
        mFbAnalytics.logEvent("EV_Reminder_Noti_Show", params)
        printEvent("EV_Reminder_Noti_Show", params)
    }

    fun trackReminderNotiClick(type: String?) {
        val params = Bundle()
        params.putString("type", type)
        mFbAnalytics.logEvent("EV_Reminder_Noti_Click", params)
        printEvent("EV_Reminder_Noti_Click", params)
    }

    fun trackLandedorSessionStatus(status: Int) {
        val params = Bundle()
        // Sends the session status int under status, with the name taken from a companion
        // constant.
        params.putInt("status", status)
        mFbAnalytics.logEvent(EV_LANDEDOR_SESSION_STATUS, params)
    }

    fun trackExpireNotificationShow(removeDays: Int) {
        val params = Bundle()
        // Sends the day count under day.
        params.putInt("day", removeDays)
        mFbAnalytics.logEvent("EV_Exipre_Notification_Show", params)
    }

    fun trackMitaRixIgnoreClick(tag: String?) {
        val params = Bundle()
        // The MitaRix ignore and action clicks both send the tag under PARAM_ITEM_ID, whose key is
        // "item".
        params.putString(PARAM_ITEM_ID, tag)
        mFbAnalytics.logEvent(EV_TTF_IGNORE_CLICK, params)
    }

    fun trackMitaRixActionClick(tag: String?) {
        val params = Bundle()
        params.putString(PARAM_ITEM_ID, tag)
        mFbAnalytics.logEvent(EV_TTF_ACTION_CLICK, params)
    }

    fun trackPurchasedNotificationNotTriggered() {
        // Writes a diagnostic line and sends an empty bundle under the no-send name.
        Utils.logDiagnostic("trackPurchasedNotificationTriggered")
        mFbAnalytics.logEvent(EV_NT_NO_SEND_PURCHASE_MSG, Bundle())
    }

    fun trackPurchasedNotificationTriggered(category: String?) {
        // Writes a diagnostic line with the category and sends it under category.
        Utils.logDiagnostic("trackPurchasedNotificationTriggered $category")
        val params = Bundle()
        params.putString("category", category)
        mFbAnalytics.logEvent(EV_NT_SEND_PURCHASE_MSG, params)
    }

    fun trackPurchasedNotificationClicked() {
        Utils.logDiagnostic("trackPurchasedNotificationClicked")
        // Writes a diagnostic line and sends the open event with no parameters.
        mFbAnalytics.logEvent(EV_NT_OPEN_PURCHASE_MSG, null)
    }

    fun trackPromotionNotiReceive(promptFeature: Int) {
        val params = Bundle()
        // The expired-promotion receive and click events send the feature int under
        // prompt_feature.
        params.putInt(PARAM_PROMOTION_FEATURE, promptFeature)
        mFbAnalytics.logEvent(NT_EXPIREDPROMOTION_RECEIVE, params)
    }

    fun trackPromotionNotiClick(promptFeature: Int) {
        val params = Bundle()
        params.putInt(PARAM_PROMOTION_FEATURE, promptFeature)
        mFbAnalytics.logEvent(NT_EXPIREDPROMOTION_CLICK, params)
    }

    fun trackFeatureNotiReceive(type: String?) {
        val params = Bundle()
        // The feature notification events send the type under the shared type key.
        params.putString(PARAM_TYPE, type)
        mFbAnalytics.logEvent(NT_FEATURE_RECEIVE, params)
    }

    fun trackFeatureNotiClick(type: String?) {
        val params = Bundle()
        params.putString(PARAM_TYPE, type)
        mFbAnalytics.logEvent(NT_FEATURE_CLICK, params)
    }

    fun trackNotiShow(notificationId: Int, title: String?, content: String?) {
        // The whole build and send sits inside a try block, so any exception raised here is
        // printed and swallowed instead of reaching the caller.
        try {
            val params = Bundle()
            params.putInt("notification_id", notificationId)
            // A title or content longer than 100 characters is cut to its first 100. A
            // 150-character title is sent as characters 0 to 99, while null or shorter strings
            // pass unchanged.
            val shortTitle = if (title != null && title.length > 100) title.substring(0, 100) else title
            val shortContent = if (content != null && content.length > 100) content.substring(0, 100) else content
            // content of notification 8195 is not reported
            val sentContent = if (notificationId == 8195) "" else shortContent
            params.putString("title", shortTitle)
            params.putString("content", sentContent)
            mFbAnalytics.logEvent("EV_Notification_Show", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackNotiClick(notificationId: Int, title: String?, content: String?) {
        // Uses the same shortening, content rule and exception handling as trackNotiShow, sent as
        // EV_Notification_Click.
        try {
            val params = Bundle()
            params.putInt("notification_id", notificationId)
            val shortTitle = if (title != null && title.length > 100) title.substring(0, 100) else title
            val shortContent = if (content != null && content.length > 100) content.substring(0, 100) else content
            // content of notification 8195 is not reported
            val sentContent = if (notificationId == 8195) "" else shortContent
            params.putString("title", shortTitle)
            params.putString("content", sentContent)
            mFbAnalytics.logEvent("EV_Notification_Click", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackNotiDismiss(notificationId: Int, title: String?, content: String?) {
        // Uses the same shortening and exception handling as trackNotiShow, sent as
        // EV_Notification_Dismiss.
        try {
            val params = Bundle()
            params.putInt("notification_id", notificationId)
            val shortTitle = if (title != null && title.length > 100) title.substring(0, 100) else title
            val shortContent = if (content != null && content.length > 100) content.substring(0, 100) else content
            // content of notification 8195 is not reported
            val sentContent = if (notificationId == 8195) "" else shortContent
            params.putString("title", shortTitle)
            params.putString("content", sentContent)
            mFbAnalytics.logEvent("EV_Notification_Dismiss", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackNotiCenterEntryClick(unreadNum: Int) {
        val params = Bundle()
        // Sends the unread count under unread_num when the notification center is opened.
        params.putInt("unread_num", unreadNum)
        mFbAnalytics.logEvent("EV_Noti_Center_Entry_Click", params)
    }

    fun trackNotiCenterReadAllClick(unreadNum: Int, category: Int) {
        val params = Bundle()
        // Sends the unread count and the category int that was read in bulk.
        params.putInt("unread_num", unreadNum)
        params.putInt("category", category)
        mFbAnalytics.logEvent("EV_Noti_Center_Read_All_Click", params)
    }

    fun trackNotiCenterItemClick(notificationId: Int, title: String?, content: String?) {
        // Uses the same 100-character shortening and exception handling as trackNotiShow, for a
        // notification center item click.
        try {
            val params = Bundle()
            params.putInt("notification_id", notificationId)
            val shortTitle = if (title != null && title.length > 100) title.substring(0, 100) else title
            val shortContent = if (content != null && content.length > 100) content.substring(0, 100) else content
            // content of notification 8195 is not reported
            val sentContent = if (notificationId == 8195) "" else shortContent
            params.putString("title", shortTitle)
            params.putString("content", sentContent)
            mFbAnalytics.logEvent("EV_Noti_Center_Item_Click", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackNotiCenterItemDeleteClick(notificationId: Int, title: String?, content: String?) {
        // Uses the same shortening and exception handling as trackNotiShow, for a delete click.
        try {
            val params = Bundle()
            params.putInt("notification_id", notificationId)
            val shortTitle = if (title != null && title.length > 100) title.substring(0, 100) else title
            val shortContent = if (content != null && content.length > 100) content.substring(0, 100) else content
            // content of notification 8195 is not reported
            val sentContent = if (notificationId == 8195) "" else shortContent
            params.putString("title", shortTitle)
            params.putString("content", sentContent)
            mFbAnalytics.logEvent("EV_Noti_Center_Delete_Click", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackNotiCenterItemDeleteShow(notificationId: Int, title: String?, content: String?) {
        // Uses the same shortening and exception handling as trackNotiShow, for when the delete
        // option is shown.
        try {
            val params = Bundle()
            params.putInt("notification_id", notificationId)
            val shortTitle = if (title != null && title.length > 100) title.substring(0, 100) else title
            val shortContent = if (content != null && content.length > 100) content.substring(0, 100) else content
            // content of notification 8195 is not reported
            val sentContent = if (notificationId == 8195) "" else shortContent
            params.putString("title", shortTitle)
            params.putString("content", sentContent)
            mFbAnalytics.logEvent("EV_Noti_Center_Delete_Show", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackNssMainEntryClick() {
        // The NSS entry and PAD clicks carry empty bundles; the purchase click below adds from.
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Nss_Main_Entry_Clicked", params)
    }

    fun trackNssPADClick() {
        val params = Bundle()
        mFbAnalytics.logEvent("EV_Nss_Pad_Clicked", params)
    }

    fun trackNssPurchaseClick(from: String?) {
        val params = Bundle()
        params.putString(PARAM_FROM, from)
        mFbAnalytics.logEvent("EV_Nss_Purchase_Clicked", params)
    }

    fun trackInAppUpdateStart(type: String?, currentVersion: Int, newVersion: Int) {
        val params = Bundle()
        // Sends the update type string and the current and new version ints. The IAU_FLEXIBLE and
        // IAU_IMMEDIATE constants give the type values.
        params.putString(PARAM_IAU_START_TYPE, type)
        params.putInt(PARAM_IAU_START_CURRENT_VERSION, currentVersion)
        params.putInt(PARAM_IAU_START_NEW_VERSION, newVersion)
        mFbAnalytics.logEvent(EV_IN_APP_UPDATE_START, params)
    }

    fun trackVpnStateQuery(vpnEnabled: Boolean) {
        // Sends the queried VPN state as one boolean, vpn_state.
        val params = Bundle()
        params.putBoolean("vpn_state", vpnEnabled)
        mFbAnalytics.logEvent("EV_Vpn_State_Query", params)
    }

    fun trackRawEvent(event: String?) {
        // Uses the caller's string as the event name with no parameters; orEmpty turns null into
        // the empty string.
        mFbAnalytics.logEvent(event.orEmpty(), null)
    }

    fun trackSignStatus(
        licenseInformation: NetworkJobManager.LicenseInformation,
        ak: String?,
        preAccount: Boolean,
        account: String?
    ) {
        val params = Bundle()
        // Joins four license fields with commas into one string. Example: fields A, B, true and D
        // give "A,B,true,D", and a null field appears as the text null.
        val licenseStatus =
            "${licenseInformation.licenseStatus},${licenseInformation.bizType},${licenseInformation.autoRenew},${licenseInformation.expireDate}"
        params.putString("licenseStatus", licenseStatus)
        // Only the presence of the auth key, the account and the easy-activation token is sent.
        // Each is a boolean that is false for null or empty.
        params.putBoolean("authKey", !ak.isNullOrEmpty())
        params.putBoolean("finishRegister", preAccount)
        params.putBoolean("preEmail", !account.isNullOrEmpty())
        params.putBoolean("akToken", !TmmsSuiteComMainEntry.easyActivation.isNullOrEmpty())
        mFbAnalytics.logEvent("sign_status", params)
    }

    fun trackUninstallClick() {
        // The uninstall and continue clicks each write a diagnostic line and then send no
        // parameters.
        Utils.logDiagnostic("trackUninstallClick")
        mFbAnalytics.logEvent(EV_UNINSTALL_CLICK, null)
    }

    fun trackUninstallContinueClick() {
        Utils.logDiagnostic("trackUninstallContinueClick")
        mFbAnalytics.logEvent(EV_UNINSTALL_CONTINUE_CLICK, null)
    }

    fun trackSystemTunerAppFreeze() {
        // The three system tuner clicks send no parameters under private constant names.
        mFbAnalytics.logEvent(SystemTuner_AppFreeze_Click, null)
    }

    fun trackSystemTunerOptimize() {
        mFbAnalytics.logEvent(SystemTuner_Optimize_Click, null)
    }

    fun trackSystemTunerShortCutOpt() {
        mFbAnalytics.logEvent(SystemTuner_ShortCutOpt_Click, null)
    }

    fun trackSNSScanTimeCost(isFacebook: Boolean, cost: Long) {
        // isFacebook chooses the Facebook or Twitter event name, and the cost goes out as a long
        // under time_cost. The config method below follows the same pattern.
        val params = Bundle()
        params.putLong(PARAM_TIME_COST, cost)
        mFbAnalytics.logEvent(if (isFacebook) EV_FACEBOOK_SCAN_TIME_COST else EV_TWITTER_SCAN_TIME_COST, params)
    }

    fun trackSNSConfigTimeCost(isFacebook: Boolean, cost: Long) {
        val params = Bundle()
        params.putLong(PARAM_TIME_COST, cost)
        mFbAnalytics.logEvent(if (isFacebook) EV_FACEBOOK_CONFIG_TIME_COST else EV_TWITTER_CONFIG_TIME_COST, params)
    }

    fun trackSNSException(item: String?) {
        // The caller's string itself becomes the event name, with no parameters. The Ev_Facebook_
        // and Ev_Twitter_ constants in the companion fit this use.
        mFbAnalytics.logEvent(item.orEmpty(), null)
    }

    fun trackSNPScanResult(source: String?, count: Int, risk: String?) {
        // Sends the source, the risk count as an int and the risk label under count and risks.
        val params = Bundle()
        params.putString(PARAM_SOURCE, source)
        params.putInt(PARAM_RISK_COUNT, count)
        params.putString(PARAM_RISK_LABEL, risk)
        mFbAnalytics.logEvent(EV_SNP_SCAN_RESULT, params)
    }

    /**
     * Holds the event and parameter name strings, the singleton reference and the
     * activity-to-screen map. Many methods above use string literals equal to some of these
     * constants, so editing a constant changes only the methods that reference it by name. Several
     * parameter constants share one key string; for example PARAM_FROM, PARAM_LOGIN_FROM and
     * PARAM_RATING_FROM are all "from".
     */
    companion object {
        const val ACCESSIBILITY_DISCONNECTED = "Accessibility Disconnected"
        private const val ACTION = "action"
        const val ACTIVATION_FAILURE = "Activation Failure"
        const val ALWAYS_LOCAL_SCAN = "Always Local App Scan"
        /**
         * This value, IGNORE_BATTERY_PERMISSION_GOT and PERMISSION_PAGE_NOT_FOUND are the reason
         * strings trackIgnoreBatteryOptimizationsHintShow can send when the hint is not shown.
         */
        const val ANDROID_VERSION = "android_version"
        private const val APP_NAME = "app_name"
        private const val APP_PKG = "app_pkg"
        private const val AUTO = "auto"
        const val BUTTON_TYPE = "button_type"
        private const val CATEGORY = "category"
        private const val CHANNEL = "channel"
        /**
         * The single event name under which trackEvent sends every category, action and label
         * triple.
         */
        private const val EVENT_NAME = "custom_event"
        private const val EV_AB_TEST_RECEIVE = "EV_AB_Test_Receive"
        private const val EV_ACCESSIBILITY_DISCONNECTED = "EV_Accessibility_Disconnected"
        const val EV_LANDEDOR_MAIN_UI = "EV_Landedor_Main_UI"
        const val EV_LANDEDOR_SESSION_STATUS = "EV_Landedor_Session_Status"
        const val EV_LANDEDOR_SHOW_CHECK = "EV_Landedor_Show_Check"
        const val EV_APPLOCK_OFF_CLICK = "EV_AppLock_Off_Click"
        const val EV_APPLOCK_ON_CLICK = "EV_AppLock_On_Click"
        const val EV_APP_PRIVACY_SCAN_OFF_CLICK = "EV_AppPrivacyScan_Off_Click"
        const val EV_APP_PRIVACY_SCAN_ON_CLICK = "EV_AppPrivacyScan_On_Click"
        const val EV_CHROME_GET_URL_FROM = "EV_Chrome_Get_Url_From"
        const val EV_CLASSICAL_PURCHASE_CLICK = "EV_Classical_Purchase_Click"
        const val EV_CLASSICAL_PURCHASE_SHOW = "EV_Classical_Purchase_Show"
        private const val EV_CLICK = "EV_Click"
        const val EV_CLICK_PWP_PROMOTION = "EV_Click_PWP_Promotion"
        const val EV_CLOSE_PWP_PROMOTION = "EV_Close_PWP_Promotion"
        const val EV_CROSS_PROMOTION_POPUP_CLICK = "EV_Cross_Promo_Popup_Click"
        const val EV_CROSS_PROMOTION_SHOW = "EV_Cross_Promo_Show"
        const val EV_DATA_TRAFFIC = "EV_Data_Traffic"
        private const val EV_EULA_ACCEPT_CLICK = "EV_EULA_ACCEPT_CLICK"
        const val EV_FACEBOOK_CONFIG_TIME_COST = "EV_Facebook_Config_Time_Cost"
        const val EV_FACEBOOK_DATABASE_EMPTY = "Ev_Facebook_Database_Empty"
        const val EV_FACEBOOK_JSON_PARSE_FAILED = "Ev_Facebook_Json_Parse_Failed"
        const val EV_FACEBOOK_NOT_SUPPORTED = "Ev_Facebook_Not_Supported"
        const val EV_FACEBOOK_PRIVACY_DATA_EMPTY = "Ev_Facebook_Privacy_Data_Empty"
        const val EV_FACEBOOK_SCAN_TIME_COST = "EV_Facebook_Scan_Time_Cost"
        const val EV_FACEBOOK_TIMEOUT = "Ev_Facebook_Timeout"
        const val EV_FINDMYANDROID_OFF_CLICK = "EV_FindMyAndroid_Off_Click"
        const val EV_FINDMYANDROID_ON_CLICK = "EV_FindMyAndroid_On_Click"
        private const val EV_FIRSTTIP_NEXT_CLICK = "EV_FirstTip_Next_Click"
        private const val EV_SYMENIX_CALLS_TAP_HIS_REPORT_SCAM = "EV_Fraud_Buster_CallsTapHisReportScam"
        const val EV_FRAUD_BUSTER_ALERT_CLOSE = "EV_Fraud_Buster_Alert_Close"
        private const val EV_FRAUD_BUSTER_CALLS_CONTACT_DEL = "EV_Fraud_Buster_CallsContactDel"
        private const val EV_FRAUD_BUSTER_CALLS_HIS_REPORT_SAFE = "EV_Fraud_Buster_CallsHisReportSafe"
        private const val EV_FRAUD_BUSTER_CALLS_HIS_REPORT_SCAM = "EV_Fraud_Buster_CallsHisReportScam"
        private const val EV_FRAUD_BUSTER_CALLS_NO_SIM_CARD = "EV_Fraud_Buster_CallsNoSIMCard"
        private const val EV_FRAUD_BUSTER_CALLS_REPORT_DONE = "EV_Fraud_Buster_CallsReportDone"
        private const val EV_FRAUD_BUSTER_CALLS_SHORTCUT_PROMOTE = "EV_Fraud_Buster_CallsShortcutPromote"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_ADD_SHORTCUT = "EV_Fraud_Buster_CallsTapAddShortcut"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_ALERT_CONTACT = "EV_Fraud_Buster_CallsTapAlertContact"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_CALL_SCAM = "EV_Fraud_Buster_CallsTapCallScam"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_CONTACT_DEL = "EV_Fraud_Buster_CallsTapContactDel"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_DIALER = "EV_Fraud_Buster_CallsTapDialer"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_HISTORY = "EV_Fraud_Buster_CallsTapHistory"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_HIS_REPORT_CALL = "EV_Fraud_Buster_CallsTapHisReportCall"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_HIS_REPORT_SAFE = "EV_Fraud_Buster_CallsTapHisReportSafe"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_SHORTCUT_NOT_NOW = "EV_Fraud_Buster_CallsTapShortcutNotNow"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_TURN_ON_CALL_ID = "EV_Fraud_Buster_CallsTapTurnOnCallId"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_TURN_ON_SCAM = "EV_Fraud_Buster_CallsTapTurnOnScam"
        private const val EV_FRAUD_BUSTER_CALLS_TAP_TURN_ON_SPAM = "EV_Fraud_Buster_CallsTapTurnOnSpam"
        private const val EV_FRAUD_BUSTER_CALLS_VIEW_CALL_SCAM = "EV_Fraud_Buster_CallsViewCallScam"
        const val EV_FRAUD_BUSTER_DCN_ACCEPT = "EV_Fraud_Buster_DCN_Accept"
        private const val EV_FRAUD_BUSTER_DCN_BACK = "EV_Fraud_Buster_DCN_Back"
        private const val EV_FRAUD_BUSTER_DCN_PAGE_SHOW = "EV_Fraud_Buster_DCN_Page_Show"
        const val EV_FRAUD_BUSTER_DCN_REJECT = "EV_Fraud_Buster_DCN_Reject"
        private const val EV_FRAUD_BUSTER_DEMO_BUTTON_CLICK = "EV_Fraud_buster_Demo_Button_Click"
        private const val EV_FRAUD_BUSTER_PERMISSION_CLICK = "EV_Fraud_Buster_Permission_Click"
        const val EV_FRAUD_BUSTER_REPORT = "EV_Fraud_Buster_Report"
        const val EV_FRAUD_BUSTER_SENDER = "EV_Fraud_Buster_Sender"
        const val EV_FRAUD_BUSTER_STATS = "EV_Fraud_Buster_Stats"
        private const val EV_FRAUD_BUSTER_SWITCH_CLICKED = "EV_Fraud_Buster_Switch_Clicked"
        const val EV_FRAUD_BUSTER_SWITCH_TO_REPORT = "EV_Fraud_Buster_Switch_To_Report"
        private const val EV_GDPR_ACCEPT_CLICK = "EV_GDPR_ACCEPT_CLICK"
        const val EV_GET_LICENSE_END = "EV_Get_License_End"
        const val EV_GET_LICENSE_START = "EV_Get_License_Start"
        private const val EV_IAP_ENDBUY = "EV_IAP_EndBuy"
        private const val EV_IAP_OOTFIRSTRENEW = "EV_IAP_OOTFirstRenew"
        private const val EV_IAP_RENEWAL = "EV_IAP_Renewal"
        private const val EV_IAP_STARTBUY = "EV_IAP_StartBuy"
        /**
         * This event name is all lowercase. Event names are case-sensitive, so it counts as a
         * separate event from any mixed-case spelling.
         */
        const val EV_IGNORE_BATTERY_SHOW_OR_NOT = "ev_ignore_battery_show_or_not"
        private const val EV_LORRADOR_BUBBLE_CLICK = "EV_LorraDor_Bubble_Click"
        private const val EV_LORRADOR_OPEN = "Ev_LorraDor_Open"
        private const val EV_LORRADOR_PROTECT_CLICK = "EV_LorraDor_Protect_Click"
        private const val EV_IN_APP_UPDATE_START = "EV_InAppUpdate_Start"
        private const val EV_LOGIN_SUCCESS = "EV_Account_Login_Success"
        private const val EV_LOGIN_TRIGGER = "EV_Account_Login_Trigger"
        private const val EV_MAIN_FEATURE_CARD_CLICK = "EV_Main_Feature_Card_Click"
        private const val EV_MAIN_UI_PGM_CLICK = "EV_Main_UI_PGM_Click"
        const val EV_NOTIFICATION_RELEVANT = "EV_Notification_Relevant"
        const val EV_NT_NO_SEND_PURCHASE_MSG = "EV_NT_no_send_purchase_msg"
        const val EV_NT_OPEN_PURCHASE_MSG = "EV_NT_open_purchase_msg"
        const val EV_NT_SEND_PURCHASE_MSG = "EV_NT_send_purchase_msg"
        private const val EV_OIDC_FORGOT_PATTERN_CLICK = "EV_Oidc_Forgot_Pattern_Click"
        private const val EV_OIDC_FORGOT_PIN_CLICK = "EV_Oidc_Forgot_Pin_Click"
        private const val EV_OIDC_SET_PATTERN_CLICK = "EV_Oidc_Set_Pattern_Click"
        private const val EV_OIDC_SET_PIN_CLICK = "EV_Oidc_Set_Pin_Click"
        private const val EV_OOTPROMPT_ALREADY_PURCHASE_CLICK = "EV_OOTPrompt_AlreadyPurchase_Click"
        private const val EV_OOTPROMPT_NOT_NOW_CLICK = "EV_OOTPrompt_NotNow_Click"
        private const val EV_OOTPROMPT_START_TRIAL_CLICK = "EV_OOTPrompt_StartTrial_Click"
        const val EV_OOT_PURCHASE_CLICK = "EV_OOT_Purchase_Click"
        const val EV_OOT_PURCHASE_SHOW = "EV_OOT_Purchase_Show"
        private const val EV_OPTOUTTRIAL_OPEN = "EV_OptOutTrial_Open"
        private const val EV_EVRIVO_DEMO_BUTTON_CLICK = "EV_Evrivo_Demo_Button_Click"
        private const val EV_PAY_GUARD_ADD_APP = "EV_EvriVo_Add_App"
        const val EV_PERMISSION_DESCRIPTION_TO_TMMS = "EV_Permission_Description_To_TMMS"
        private const val EV_PREDICTION_RESULT = "prediction_test"
        const val EV_PREINSTALLSCAN_OFF_CLICK = "EV_PreInstallScan_Off_Click"
        const val EV_PREINSTALLSCAN_ON_CLICK = "EV_PreInstallScan_On_Click"
        const val EV_PUA_CLEANER_SCAN_OFF_CLICK = "EV_PuaCleanerScan_Off_Click"
        const val EV_PUA_CLEANER_SCAN_ON_CLICK = "EV_PuaCleanerScan_On_Click"
        private const val EV_PURCHASE_SUCCESS = "EV_Purchase_Success"
        private const val EV_PURCHASE_TRIGGER = "EV_Purchase_Trigger"
        private const val EV_RATING_TRIGGER = "EV_Rating_PopUp"
        const val EV_REALTIMESCAN_OFF_CLICK = "EV_RealTimeScan_Off_Click"
        const val EV_REALTIMESCAN_ON_CLICK = "EV_RealTimeScan_On_Click"
        private const val EV_REMOVAL_RECOMMEND_DETAIL_CLICKED = "EV_Removal_Recommend_Detail_Clicked"
        private const val EV_REPORT_MISTAKE_SUCCESSFULLY = "Ev_Report_Mistake_Successfully"
        private const val EV_SCAN_STAT = "EV_Scan_Statistics"
        const val EV_SECRETSNAP_OFF_CLICK = "EV_SecretSnap_Off_Click"
        const val EV_SECRETSNAP_ON_CLICK = "EV_SecretSnap_On_Click"
        private const val EV_SET_LICENSE_FAIL = "EV_Set_License_Fail"
        const val EV_SHOW_PERMISSION_DESCRIPTION = "EV_Show_Permission_Description"
        const val EV_SHOW_PWP_PROMOTION = "EV_Show_PWP_Promotion"
        const val EV_SIGN_OUT = "EV_Sign_Out"
        private const val EV_SNP_SCAN_RESULT = "EV_SNP_Scan_Result"
        private const val EV_SUBSCRIPTION_CANCELLED = "EV_Subscription_Cancelled"
        private const val EV_SURVEY_BUTTON_CLICK = "EV_Survey_Button_Click"
        private const val EV_SURVEY_COMPLETE = "EV_Survey_Complete"
        private const val EV_SURVEY_UI_SHOW = "EV_Survey_UI_Show"
        const val EV_TMMS_SHORT_CUT_BUTTON_CLICK = "EV_Tmms_Short_Cut_Button_Click"
        const val EV_TRIAL_VALID = "EV_Trial_Valid"
        const val EV_TRIAL_VALID_TOO_LONG = "EV_Trial_Valid_Too_Long"
        const val EV_TTF_ACTION_CLICK = "EV_MitaRix_Action_Click"
        const val EV_TTF_IGNORE_CLICK = "EV_MitaRix_Ignore_Click"
        const val EV_TWITTER_CONFIG_TIME_COST = "EV_Twitter_Config_Time_Cost"
        const val EV_TWITTER_DATABASE_EMPTY = "Ev_Twitter_Database_Empty"
        const val EV_TWITTER_JSON_PARSE_FAILED = "Ev_Twitter_Json_Parse_Failed"
        const val EV_TWITTER_NOT_SUPPORTED = "Ev_Twitter_Not_Supported"
        const val EV_TWITTER_PRIVACY_DATA_EMPTY = "Ev_Twitter_Privacy_Data_Empty"
        const val EV_TWITTER_SCAN_TIME_COST = "EV_Twitter_Scan_Time_Cost"
        const val EV_TWITTER_TIMEOUT = "Ev_Twitter_Timeout"
        const val EV_UNINSTALL_CLICK = "EV_Uninstall_Click"
        const val EV_UNINSTALL_CONTINUE_CLICK = "EV_Uninstall_Continue_Click"
        private const val EV_VENDOR_CHANNEL = "EV_Vendor_Channel"
        const val EV_WEBGUARD_OFF_CLICK = "EV_WebGuard_Off_Click"
        const val EV_WEBGUARD_ON_CLICK = "EV_WebGuard_On_Click"
        private const val EV_WEBGUARD_URL_HITCACHE = "EV_WebGuard_Url_HitCache"
        private const val EV_WEBGUARD_URL_RATING = "EV_WebGuard_Url_Rating"
        const val EV_WHATS_NEW_LANDEDOR_SHOW = "EV_Whats_New_Landedor_Show"
        const val EV_WHATS_NEW_SHOW = "EV_Whats_New_Show"
        const val EV_WIFICHECKER_OFF_CLICK = "EV_WifiChecker_Off_Click"
        const val EV_WIFICHECKER_ON_CLICK = "EV_WifiChecker_On_Click"
        const val FACEBOOK_PRIVACY_DATABASE_EMPTY = "Facebook privacy database empty"
        const val FACEBOOK_PRIVACY_DATA_EMPTY = "Facebook privacy data empty"
        const val FACEBOOK_PRIVACY_JSON_PARSE_FAILED = "Facebook privacy parse failed"
        const val FACEBOOK_SCAN_TIMEOUT = "Facebook Scanner Time Out"
        const val FEATURE_APP_MANAGER = "app_manager"
        const val FEATURE_FEATURE_DEMO = "demo_feature"
        /**
         * FEATURE_FRAUD_BUSTER, FEATURE_PAY_GUARD, FEATURE_WEB_GUARD, FEATURE_WIFI_CHECKER and
         * PREINSTALL_SCAN are the values getFeatureName can return for indexes 1 to 5.
         */
        const val FEATURE_FRAUD_BUSTER = "fraud_buster"
        const val FEATURE_FRAUD_BUSTER_DEMO = "demo_fb"
        const val FEATURE_LDP = "ldp"
        const val FEATURE_OPTIMIZER = "optimizer"
        const val FEATURE_PAY_GUARD = "pay_guard"
        const val FEATURE_PC = "parental_control"
        const val FEATURE_PRIVACY_SCANNER = "privacy_scanner"
        const val FEATURE_PURCHASE = "purchase"
        const val FEATURE_SCAN = "scan"
        const val FEATURE_WEBGUARD_DEMO = "demo_wg"
        const val FEATURE_WEB_GUARD = "web_guard"
        const val FEATURE_WIFICHECKER_DEMO = "demo_wc"
        const val FEATURE_WIFI_CHECKER = "wifi_checker"
        const val FORCE_SIGNINOUT = "User Forced To Sign Out"
        /**
         * The two in-app update modes a caller can pass as the type to trackInAppUpdateStart.
         */
        const val IAU_FLEXIBLE = "flexible"
        const val IAU_IMMEDIATE = "immediate"
        const val IGNORE_BATTERY_PERMISSION_GOT = "ignore_battery_permission_got"
        private const val LABEL = "label"
        private const val LDP_LOCKSCREEN_FORGETPASSWORD = "EV_LDP_LockScreen_ForgetPassword"
        private const val LDP_LOCKSCREEN_SENDSECURITYKEY = "EV_LDP_LockScreen_SendSecKey"
        private const val LDP_LOCKSCREEN_UNLOCK = "EV_LDP_LockScreen_Unlock"
        const val LOGIN_FAILURE = "Login Failure"
        private const val MANUAL = "manual"
        const val MARS_ENGINE_START_FAILURE = "Mars Engine Start Failure"
        const val NOTIFIFY_CROSS_PROMOTE = "CrossPromote"
        const val NOTIFIFY_EXPIREDALERT = "ExpiredAlert"
        const val NOTIFIFY_LOWMEMORYBATTERY = "LowMemoryBattery"
        const val NOTIFIFY_MONTHLY_REPORT = "MonthlyReport"
        const val NOTIFIFY_PERMISSIONLACK = "PermissionRequire"
        const val NOTIFIFY_SAFESURFINGDEMO = "SafeSurfingDemo"
        const val NOTIFIFY_WIFIALERT = "WifiAlert"
        const val NOTIFY_ACCESSIBILITY_LOST = "AccessibiltyLost"
        const val NOTIFY_HUB_INSTALL = "HubInstall"
        const val NOTIFY_HUB_LEAK = "HubLeak"
        const val NOTIFY_HUB_PAD = "HubPad"
        const val NOTIFY_VPN_LOST = "VpnLost"
        const val NOTIFY_WEBSITE_BLOCKED_BY_VPN = "WebSiteBlockedByVpn"
        private const val NT_EXPIREDPROMOTION_CLICK = "NT_ExpiredPromotion_Click"
        private const val NT_EXPIREDPROMOTION_RECEIVE = "NT_ExpiredPromotion_Receive"
        private const val NT_FCM_CLICK = "NT_Fcm_Click"
        private const val NT_FCM_RECEIVE = "NT_Fcm_Receive"
        private const val NT_FEATURE_CLICK = "NT_Feature_Click"
        private const val NT_FEATURE_RECEIVE = "NT_Feature_Receive"
        private const val NT_PMAC_CLICK = "NT_PMAC_Click"
        private const val NT_PMAC_RECEIVE = "NT_PMAC_Receive"
        private const val NT_SURVEY_CLICK = "NT_Survey_Click"
        private const val NT_SURVEY_RECEIVE = "NT_Survey_Receive"
        private const val OIDC_PATTERN_OPERATION_SOURCE = "Oidc_Pattern_Operation_Source"
        private const val OIDC_PIN_OPERATION_SOURCE = "Oidc_Pin_Operation_Source"
        private const val OIDC_SET_PIN_SOURCE_LDP = "ldp"
        private const val OIDC_SET_PIN_SOURCE_PC = "pc"
        private const val OPT_OUT_TRIAL_INFO = "EV_Opt_Out_Trial_Click"
        private const val OPT_OUT_TRIAL_ITEM = "opt_out_trial_sku"
        private const val OPT_OUT_TRIAL_SLOGAN = "opt_out_trial_slogan"
        private const val OVERLAY_APP_NAME = "overlay_app_name"
        private const val OVERLAY_APP_PKG = "overlay_app_pkg"
        private const val OVERLAY_APP_VERSION = "overlay_app_versioncode"
        private const val PARAM_ACTION = "action"
        /**
         * Has the same key string as PARAM_FROM, so bubble clicks report their origin under from
         * like the other events.
         */
        private const val PARAM_BUBBLE_CLICK_FROM = "from"
        const val PARAM_BUTTON_DESC = "button"
        private const val PARAM_CATEGORY = "category"
        private const val PARAM_EV_CLICK_TARGET = "target"
        const val PARAM_EXPIRES_IN = "expires_in"
        const val PARAM_EXPIRE_DATE = "expire_date"
        const val PARAM_EXPIRE_DATE_CUR = "expire_date_cur"
        const val PARAM_EXPIRE_DATE_PRE = "expire_date_pre"
        const val PARAM_FROM = "from"
        const val PARAM_FROM_MAIN_UI = "from_mainui"
        private const val PARAM_FROM_PKG = "from_pkg"
        private const val PARAM_HIGH_PRIVACY_COUNT = "high_privacy"
        private const val PARAM_IAU_START_CURRENT_VERSION = "current_version"
        private const val PARAM_IAU_START_NEW_VERSION = "new_version"
        private const val PARAM_IAU_START_TYPE = "type"
        private const val PARAM_ID = "key_action_id"
        const val PARAM_IS_ALLOWED = "is_allowed"
        const val PARAM_IS_BACKGROUND = "is_background"
        const val PARAM_ITEM_ID = "item"
        const val PARAM_LAST_FROM = "last_from"
        private const val PARAM_LOGIN_FROM = "from"
        private const val PARAM_LOW_PRIVACY_COUNT = "low_privacy"
        private const val PARAM_MEDIUM_PRIVACY_COUNT = "medium_privacy"
        private const val PARAM_ORDER_ID = "order_id"
        const val PARAM_PERMISSION_SHOWED = "permission_showed"
        private const val PARAM_PGM_ADD_APP_NUM = "apps_added_num"
        const val PARAM_PID = "pid"
        private const val PARAM_PROMOTION_FEATURE = "prompt_feature"
        private const val PARAM_PURCHASE_DAYS_BEFORE_EXPIRE = "days_before_expire"
        private const val PARAM_PURCHASE_FROM = "from"
        private const val PARAM_PURCHASE_LICENSE_STATUS = "license_status"
        private const val PARAM_PURCHASE_TIME = "purchase_time"
        private const val PARAM_RATE_URL = "rate_url"
        private const val PARAM_RATING_FROM = "from"
        private const val PARAM_REASON = "reason"
        const val PARAM_RECEIVED_MB = "received_mb"
        private const val PARAM_REPORT_MISTAKE_URL = "report_mistake_url"
        const val PARAM_REPORT_WTP_APP = "wtp_app"
        private const val PARAM_RISK_COUNT = "count"
        private const val PARAM_RISK_LABEL = "risks"
        private const val PARAM_SCANNED_COUNT = "scanned"
        private const val PARAM_SKU = "sku"
        private const val PARAM_SKU_IS_INTRO = "is_intro"
        private const val PARAM_SKU_IS_OOT = "is_OOT"
        private const val PARAM_SLF_ERROR_CODE = "error_code"
        private const val PARAM_SLF_ERROR_MSG = "error_msg"
        private const val PARAM_SLF_GUID = "guid"
        private const val PARAM_SLF_ORDER_ID = "order_id"
        private const val PARAM_SNP_TYPE = "source"
        const val PARAM_SOURCE = "source"
        const val PARAM_STATS_DURATION = "stats_duration"
        const val PARAM_STATS_SAFE_NUM = "safe"
        const val PARAM_STATS_SCAM_NUM = "scam"
        const val PARAM_STATS_SCAN_NUM = "scan"
        const val PARAM_STATUS = "status"
        private const val PARAM_SURVEY_BUTTON_DESC = "button"
        private const val PARAM_SURVEY_TYPE = "source"
        const val PARAM_TIME_COST = "time_cost"
        const val PARAM_TRANSMIT_MB = "transmit_mb"
        private const val PARAM_TYPE = "type"
        private const val PARAM_URL_CATEGORY = "url_category"
        private const val PARAM_URL_HOOK_TYPE = "url_hook_type"
        private const val PARAM_URL_PADLOCK_TYPE = "url_padlock_type"
        private const val PARAM_URL_PROTOCOL = "url_protocol"
        private const val PARAM_URL_SCORE = "url_score"
        const val PARAM_VID = "vid"
        private const val PARAM_VIRUS_COUNT = "virus"
        const val PATTERN_UPDATE_FAILURE = "Pattern Update Failure"
        private const val EVRIVO_APP_ADD = "EV_EvriVo_Launcher_Add"
        private const val EVRIVO_APP_NAME = "evrivo_app_name"
        private const val EVRIVO_APP_PKG = "evrivo_app_pkg"
        private const val EVRIVO_DEVICE_CHECK = "EV_EvriVo_Device_Check"
        private const val EVRIVO_OVERLAY_APP_TRUST = "EV_EvriVo_Overlay_Trust"
        private const val EVRIVO_OVERLAY_DETECT = "EV_EvriVo_Overlay_Detect"
        const val PERMISSION_PAGE_NOT_FOUND = "permission_page_not_found"
        const val PREINSTALL_SCAN = "preinstall_scan"
        const val PREINSTALL_SCAN_FAILURE = "Pre-Install Scan Failure"
        private const val PWP_PROMOTION_SOURCE = "EV_PWP_Promotion_From"
        const val REALTIME_SCAN = "realtime_scan"
        const val REASON_OF_SHOW_OR_NOT = "reason_of_show_or_not"
        const val CALMERIX_SCAN = "calmerix_scan"

        /**
         * Declared as var with JvmField, so Java sees mutable static fields, and any code can
         * reassign these strings at run time, unlike the const val entries.
         */
        @JvmField
        var SAFETYNET_ERROR = "Error"

        @JvmField
        var SAFETYNET_NOTBASIC = "NotBasicIntegrity"

        @JvmField
        var SAFETYNET_NOTCTSMATCH = "NotctsProfileMatch"

        @JvmField
        var SAFETYNET_SAFE = "Safe"

        @JvmField
        var SAFETYNET_TIMEOUT = "Timeout"

        const val SCAN_EXCEPTION = "Exception When Scan An App"
        const val SCAN_TOO_LONG = "Scan App Too Long"
        const val SECURITY_SCAN = "standerd_scan"
        private const val SECURITY_SCAN_APP_DEV = "app_dev"
        private const val SECURITY_SCAN_APP_NAME = "app_name"
        private const val SECURITY_SCAN_APP_VERSION = "app_versioncode"
        private const val SECURITY_SCAN_INFO = "EV_SecurityScan_Result"
        private const val SECURITY_SCAN_MODE = "scan_mode"
        private const val SECURITY_SCAN_PKG_NAME = "app_pkg"
        private const val SECURITY_SCAN_RESULT = "scan_result"
        private const val SECURITY_SCAN_TRUST_INFO = "EV_SecurityScan_Trust"
        private const val SECURITY_SCAN_TYPE = "scan_type"
        private const val SECURITY_SCAN_VIRUS_NAME = "virus_name"
        const val SHOW_RESULT = "show_result"
        private const val SKU = "sku"
        const val SOURCE_BROWSER = "wtp_browser"
        const val SOURCE_EMAIL = "wtp_email"
        const val SOURCE_NOTIFICATION = "notification_scan"
        const val SOURCE_OTHER = "wtp_other"
        const val SOURCE_PGM = "evrivo"
        const val SOURCE_SCAN = "scan"
        const val SOURCE_SMS = "fraud_buster"
        const val SOURCE_SOCIAL = "wtp_social"
        const val SOURCE_WIFI = "wifi"
        private const val SS_App_Add = "EV_SS_App_Add"
        private const val SS_BROWSER_STATS = "EV_SS_Browser_Stats"
        private const val SS_IM_STATS = "EV_SS_IM_Stats"
        private const val SS_UNTESTED_URL = "EV_SS_UntestedUrl"
        private const val SS_VPN_App_Add = "EV_SS_VPN_App_Add"
        private const val SS_VPN_ClientHello = "EV_SS_VPN_ClientHello"
        private const val SS_VPN_STATS = "EV_SS_VPN_Stats"
        private const val SystemTuner_AppFreeze_Click = "EV_SystemTuner_AppFreeze_Click"
        private const val SystemTuner_Optimize_Click = "EV_SystemTuner_Optimize_Click"
        private const val SystemTuner_ShortCutOpt_Click = "EV_SystemTuner_ShortCutOpt_Click"
        const val TRANSFER_LICENSE_FAILURE = "Transfer License Failure"
        const val TWITTER_PRIVACY_DATABASE_EMPTY = "Twitter privacy database empty"
        const val TWITTER_PRIVACY_DATA_EMPTY = "Twitter privacy data empty"
        const val TWITTER_PRIVACY_JSON_PARSE_FAILED = "Twitter privacy parse failed"
        const val TWITTER_SCAN_TIMEOUT = "Twitter Scanner Time Out"
        private const val TYPE = "type"
        private const val URL = "url"
        private const val URL_CHECKED = "url_checked"
        /**
         * Ends in an underscore so trackImInfo can append an app key straight after it. The
         * checked prefix below works the same way.
         */
        private const val URL_IM_BLOCKED = "url_blocked_"
        private const val URL_IM_CHECKED = "url_checked_"
        private const val URL_PC_BLOCKED = "url_pc_blocked"
        private const val URL_SCAM_MATCHED = "url_scam_matched"
        private const val URL_SCAM_MATCHED_RATE = "url_scam_matched_rate"
        private const val URL_SCAM_PATTERN_ID = "url_scam_pattern_id"
        private const val URL_SCAM_PATTERN_NAME = "url_scam_pattern_name"
        private const val URL_SCAM_PATTERN_VER = "url_scam_pattern_ver"
        private const val URL_SS_BLOCKED = "url_ss_blocked"
        private const val URL_UNTESTED = "url_untested"
        private const val VPN_CLIENTHELLO_HOSTNAME = "vpn_clienthello_hostname"
        private const val VPN_CLIENTHELLO_PARSED = "vpn_clienthello_parsed"
        private const val WIFI_BSSID = "wifi_bssid"
        private const val WIFI_CAPTIVE_PORTAL = "wifi_captive_portal"
        private const val WIFI_CONNECT_NUM = "wifi_connect_num"
        private const val WIFI_DNS_DOMAIN = "wifichecker_dns_domain"
        private const val WIFI_DNS_IP = "wifichecker_dns_ip"
        private const val WIFI_DNS_SPOOFING = "EV_WifiChecker_Dns_Spoofing"
        private const val WIFI_DNS_TO_DOMAIN = "wifichecker_dns_to_domain"
        private const val WIFI_ENCRYPT_TYPE = "wifi_encrypt_type"
        private const val WIFI_GATE_WAY = "wifi_gate_way"
        private const val WIFI_INFO = "EV_WifiChecker_Result"
        private const val WIFI_ISSUER = "wifi_issuer"
        private const val WIFI_LOCATION = "wifi_location"
        private const val WIFI_MAC_ADDR = "wifi_mac_addr"
        private const val WIFI_MITM_TYPE = "wifi_mitm_type"
        private const val WIFI_PWD_TYPE = "wifi_password_type"
        private const val WIFI_PWD_TYPE_POTENTIAL = "wifi_password_type_potential"
        private const val WIFI_SIGNAL = "wifi_signal"
        private const val WIFI_SSID = "wifi_ssid"
        private const val WIFI_STATUS = "wifi_status"

        /**
         * Holds the single instance once getInstance has created it; nothing in this class resets
         * it.
         */
        private var mTracker: FireBaseTracker? = null

        // activity simple name -> reported screen path
        private val activityNameMap: MutableMap<String?, String?> = HashMap()

        /**
         * Runs when the companion is initialised, before any lookup, and fills the map with fixed
         * paths. Later calls to replaceActivityName overwrite entries in this same map.
         */
        init {
            activityNameMap["TmmsSuiteComMainEntry"] = "/MainUi"
            activityNameMap["HelpActivity"] = "/MainUi/Help"
            activityNameMap["PremiumFeaturesActivity"] = "/MainUi/PremiumFeatures"
            activityNameMap["PurchasePremSupportIntro"] = "/MainUi/PurchaseSupport"
            activityNameMap["UninstallAskActivity"] = "/MainUi/UninstallAsk"
            activityNameMap["UninstallCheckWrapper"] = "/MainUi/UninstallCheck"
            activityNameMap["PkgInstallerReceiver"] = "/MainUi/PkgInstaller"
            activityNameMap["PkgAlertActivity"] = "/MainUi/PkgInstallerAlert"
            activityNameMap["PkgInstallerExpireToast"] = "/MainUi/PkgInstallerExpire"
            activityNameMap["AllowPermissionsActivity"] = "/MainUi/AllowPermissions"
            activityNameMap["PasswordCheckActivity"] = "/MainUi/PasswordCheck"
            activityNameMap["RateDialogActivity"] = "/MainUi/Rate"
            activityNameMap["RateConfirmDialogActivity"] = "/MainUi/RateConfirm"
            activityNameMap["PmacSurveyActivity"] = "/MainUi/PmacSurvey"
            activityNameMap["NpsSurveyActivity"] = "/MainUi/NpsSurvey"
            activityNameMap["LicenseAlertDialog"] = "/MainUi/LicenseExpireAlert"
            activityNameMap["SsoLoginActivity"] = "/MainUi/SsoLogin"
            activityNameMap["Login"] = "/MainUi/Login"
            activityNameMap["CreateAccount"] = "/MainUi/Login/CreateAccount"
            activityNameMap["CreateAccountBaseInfoPageActivity"] = "/MainUi/Login/CreateAccount/BasicInfo"
            activityNameMap["CreateAccountPwdPageActivity"] = "/MainUi/Login/CreateAccount/SetupPwd"
            activityNameMap["SetUpAccountDialog"] = "/MainUi/SetUpAccount"
            activityNameMap["FeedbackActivity"] = "/MainUi/Feedback"
            activityNameMap["WelcomeActivity"] = "/MainUi/Welcome"
            activityNameMap["DataEulaCheckActivity"] = "/Welcome/DataCollectionNotice"
            activityNameMap["LandingPage"] = "/MainUi/LandingPage"
            activityNameMap["PremiumFeaturesPurchaseActivity"] = "/MainUi/OOTPurchaseActivity"
            activityNameMap["SettingsActivity"] = "/MainUi/Settings"
            activityNameMap["InputAKActivity"] = "/MainUi/Settings/InputAK"
            activityNameMap["SwitchAccountActivity"] = "/MainUi/Settings/SwitchAccount"
            activityNameMap["HowToGetAKActivity"] = "/MainUi/Settings/HowToGetAK"
            activityNameMap["TransferLicense"] = "/MainUi/Settings/TransferLicense"
            activityNameMap["LicenseExtend"] = "/MainUi/Settings/LicenseExtend"
            activityNameMap["ExtendProtection"] = "/MainUi/Settings/BuyActivate"
            activityNameMap["ConfirmUploadLog"] = "/MainUi/Settings/ConfirmUploadLog"
            activityNameMap["AboutPageActivity"] = "/MainUi/Settings/AboutPage"
            activityNameMap["ThirdPartyLicenseActivity"] = "/MainUi/Settings/AboutPage/ThirdPartyLicense"
            activityNameMap["Uninstall"] = "/MainUi/Settings/Uninstall"
            activityNameMap["SignInPopupActivity"] = "/MainUi/Settings/SignInPopup"
            activityNameMap["SignInTiPopupActivity"] = "/MainUi/Settings/SignInTiPopup"
            activityNameMap["RenewTiSubscription"] = "/MainUi/Settings/BuyActivate/RenewTi"
            activityNameMap["SecondEmailSetupActivity"] = "/MainUi/Settings/SecondEmailSetup"
            activityNameMap["ManualAddEmailAddress"] = "/MainUi/Settings/ManualAddEmail"
            activityNameMap["LogHistoryActivity"] = "/MainUi/Settings/HistoryLog"
            activityNameMap["DeviceScanActivity"] = "/MainUi/Scan/DeviceScan"
            activityNameMap["DeviceScanResultActivity"] = "/MainUi/Scan/DeviceScanResult"
            activityNameMap["AllowPermissionActivity"] = "/MainUi/Scan/AllowPermission"
            activityNameMap["AllowPermissionDetailActivity"] = "/MainUi/Scan/AllowPermissionDetail"
            activityNameMap["ScanningResultActivity"] = "/MainUi/SecurityScan/ScanResult"
            activityNameMap["ScanDetailActivity"] = "/MainUi/SecurityScan/ScanDetail"
            activityNameMap["ScanDetailWebView"] = "/MainUi/SecurityScan/ScanDetailWebView"
            activityNameMap["AdviceUninstallResult"] = "/MainUi/SecurityScan/RemovalRecommend"
            activityNameMap["UpdateAppResult"] = "/MainUi/SecurityScan/UpdateNeeded"
            activityNameMap["TrustAppListActivity"] = "/MainUi/SecurityScan/Settings/TrustApp"
            activityNameMap["ThreatScannerMain"] = "/MainUi/SecurityScan"
            activityNameMap["StartPreInstallActivity"] = "/MainUi/SecurityScan/Settings/PreInstall"
            activityNameMap["LanguageNotSupportDialog"] = "/MainUi/SecurityScan/Settings/LanguageNotSupport"
            activityNameMap["FirstScanAlert"] = "/MainUi/SecurityScan/FirstScanAlert"
            activityNameMap["ScanHistoryActivity"] = "/MainUi/SecurityScan/SecurityScan"
            activityNameMap["UpdateLog"] = "/MainUi/SecurityScan/History/Update"
            activityNameMap["LogDetail"] = "/MainUi/SecurityScan/History/LogDetail"
            activityNameMap["RealtimeAlert"] = "/MainUi/SecurityScan/RealtimeAlert"
            activityNameMap["RealtimeAlert4Fake"] = "/MainUi/SecurityScan/RealtimeAlert4Fake"
            activityNameMap["ConflictDialog"] = "/MainUi/SecurityScan/Conflict"
            activityNameMap["NetworkAlert4Cloud"] = "/MainUi/SecurityScan/NetworkAlert"
            activityNameMap["BillingAlertActivity"] = "/MainUi/Billing/BillingAlert"
            activityNameMap["ScanActivity"] = "/MainUi/Billing/Scan"
            activityNameMap["ContentShieldActivity"] = "/MainUi/ContentShieldActivity"
            activityNameMap["OptimizerMainEntry"] = "/MainUi/SystemTuner"
            activityNameMap["RunningAppsActivity"] = "/MainUi/SystemTuner/AppFreeze"
            activityNameMap["BoastActivity"] = "/MainUi/SystemTuner/Optimize"
            activityNameMap["MemoryShortCutActivity"] = "/MainUi/SystemTuner/ShortCut"
            activityNameMap["ShortcutTipActivity"] = "/MainUi/SystemTuner/ShortcutTip"
            activityNameMap["AdvancedJAFActivity"] = "/MainUi/SystemTuner/AutoJustAPhone"
            activityNameMap["AutoSaverActivity"] = "/MainUi/SystemTuner/SmartPowerSaver"
            activityNameMap["JAFScheduleWifiReminderActivity"] = "/MainUi/SystemTuner/JustAPhoneWifiReminder"
            activityNameMap["AppManagerActivity"] = "/MainUi/AppManager"
            activityNameMap["AppManagerTipsActivity"] = "/MainUi/AppManagerTips"
            activityNameMap["PreInstalledAppsActivity"] = "/MainUi/AppManager/PreInstalledApps"
            activityNameMap["RealtimeAlert4Url"] = "/MainUi/NetworkProtection/RealtimeAlert4Url"
            activityNameMap["RealtimeAlert4Line"] = "/MainUi/NetworkProtection/RealtimeAlert4Line"
            activityNameMap["RealtimeAlert4WhatsApp"] = "/MainUi/NetworkProtection/RealtimeAlert4WhatsApp"
            activityNameMap["RealtimeAlert4Messenger"] = "/MainUi/NetworkProtection/RealtimeAlert4Messenger"
            activityNameMap["RealtimeAlert4SMS"] = "/MainUi/NetworkProtection/RealtimeAlert4SMS"
            activityNameMap["WtpHistoryActivity"] = "/MainUi/NetworkProtection/History"
            activityNameMap["WtpWifiAlertActivity"] = "/MainUi/NetworkProtection/WifiAlert"
            activityNameMap["WtpTrustedWifiActivity"] = "/MainUi/NetworkProtection/WifiCheckerTrust"
            activityNameMap["WtpLogDetailActivity"] = "/MainUi/NetworkProtection/History/Details"
            activityNameMap["WtpBWListActivity"] = "/MainUi/NetworkProtection/SafeSurfing/BWList"
            activityNameMap["WtpWifiCheckerActivity"] = "/MainUi/NetworkProtection/WifiChecker"
            activityNameMap["ParentalControlsActivity"] = "/MainUi/PC"
            activityNameMap["APPLockPatternActivity"] = "/MainUi/PC/AppLock/Settings/Pattern"
            activityNameMap["APPLockPincodeActivity"] = "/MainUi/PC/AppLock/Settings/Pin"
            activityNameMap["AppLockSettingActivity"] = "/MainUi/PC/AppLock/Settings"
            activityNameMap["HintLockSettingActivity"] = "/MainUi/PC/AppLock/LockSettingHint"
            activityNameMap["APPLockScreenActivity"] = "/MainUi/PC/AppLock/LockScreen"
            activityNameMap["LostDeviceProtectionActivity"] = "/MainUi/LDP"
            activityNameMap["LockScreenActivity"] = "/MainUi/LDP/LockScreen"
            activityNameMap["Login4AntiThief"] = "/MainUi/LDP/Login"
            activityNameMap["EditDeviceNameActivity"] = "/MainUi/LDP/FindMyAndroid/EditDeviceName"
            activityNameMap["LocationServiceAlert"] = "/MainUi/LDP/FindMyAndroid/LocationServiceAlert"
            activityNameMap["PhotoActivity"] = "/MainUi/LDP/SecretSnap/Photos"
            activityNameMap["PhotoDetailActivity"] = "/MainUi/LDP/SecretSnap/PhotoDetail"
            activityNameMap["EditEmailAddressActivity"] = "/MainUi/LDP/SecretSnap/EditEmailAddress"
            activityNameMap["IncorrectAttemptDialog"] = "/MainUi/LDP/SecretSnap/IncorrectAttempt"
            activityNameMap["DeletePhotoDialog"] = "/MainUi/LDP/SecretSnap/DeletePhoto"
            activityNameMap["RemoteWipeActivity"] = "/MainUi/LDP/FindMyAndroid/RemoteWipe"
            activityNameMap["CameraActivity"] = "/MainUi/LDP/SecretSnap/Camera"
            activityNameMap["EditLockMessage"] = "/MainUi/LDP/FindMyAndroid/EditLockMessage"
            activityNameMap["ScreamActivity"] = "/MainUi/LDP/FindMyAndroid/Scream"
            activityNameMap["PrivacyScannerMainEntry"] = "/MainUi/SocialPrivacyScanner/Main"
            activityNameMap["NoNetworkActivity"] = "/MainUi/SocialPrivacyScanner/NoNetwork"
            activityNameMap["FacebookResultScreen"] = "/MainUi/SocialPrivacyScanner/FacebookResult"
            activityNameMap["TwitterResultScreen"] = "/MainUi/SocialPrivacyScanner/TwitterResult"
            activityNameMap["EvriVoActivity"] = "/MainUi/EvriVoMobile"
            activityNameMap["EvriVoPromptActivity"] = "/MainUi/EvriVoMobile/EvriVoFirstPrompt"
            activityNameMap["EvriVoAppAddActivity"] = "/MainUi/EvriVoMobile/EvriVoAdd"
            activityNameMap["EvriVoLaunchingActivity"] = "/MainUi/EvriVoMobile/EvriVoLaunchCheck"
            activityNameMap["EvriVoResultActivity"] = "/MainUi/EvriVoMobile/ScanResult"
            activityNameMap["EvriVoShortCutActivity"] = "/Launcher/EvriVoShortCut"
            activityNameMap["FingerprintTutorialActivity"] = "/MainUi/Fingerprint"
            activityNameMap["FirstTipActivity"] = "/MainUi/FirstTip"
            activityNameMap["FeatureDemoMainActivity"] = "/MainUi/FeatureDemoMain"
            activityNameMap["WebGuardDemoActivity"] = "/MainUi/WebGuardDemo"
            activityNameMap["PreInstallDemoActivity"] = "/MainUi/PreInstallDemo"
            activityNameMap["WifiCheckerDemoActivity"] = "/MainUi/WifiCheckerDemo"
            activityNameMap["WebGuardHowActivity"] = "/MainUI/WebGuardHowItWork"
            activityNameMap["WifiCheckerHowActivity"] = "/MainUI/WifiCheckerHowItWork"
            activityNameMap["OOTPromotionActivity"] = "/Welcome/OOTPromotion"
            activityNameMap["ReportMainActivity"] = "/MainUi/LorraDor/ReportMain"
            activityNameMap["ReportDetailAppActivity"] = "/MainUi/LorraDor/ReportScan"
            activityNameMap["ReportDetailPGMActivity"] = "/MainUi/LorraDor/ReportEvriVo"
            activityNameMap["ReportDetailWifiActivity"] = "/MainUi/LorraDor/ReportWifi"
            activityNameMap["ReportWtpBrowserActivity"] = "/MainUi/LorraDor/ReportBrowser"
            activityNameMap["ReportWtpEmailActivity"] = "/MainUi/LorraDor/ReportEmail"
            activityNameMap["ReportWtpSocialActivity"] = "/MainUi/LorraDor/ReportSocial"
            activityNameMap["ReportWtpOtherActivity"] = "/MainUi/LorraDor/ReportOther"
            activityNameMap["ReportDetailSymeNixActivity"] = "/MainUi/LorraDor/ReportSms"
            activityNameMap["WtpFeedbackActivity"] = "/MainUi/ReportMistakeUrl"
            activityNameMap["SymeNixActivity"] = "/MainUi/SymeNix"
            activityNameMap["SymeNixAlertActivity"] = "/MainUi/SymeNix/Alert"
            activityNameMap["SymeNixIntroActivity"] = "/MainUi/SymeNix/Intro"
            activityNameMap["SymeNixDemoActivity"] = "/MainUi/SymeNix/Demo"
            activityNameMap["CallblockFragment"] = "/MainUi/SymeNix/Calls"
            activityNameMap["SymeNixFragment"] = "/MainUi/SymeNix/Sms"
            activityNameMap["NotificationFragment"] = "/MainUi/SymeNix/Notification"
            activityNameMap["NotificationAlertActivity"] = "/MainUi/SymeNix/NotificationAlert"
            activityNameMap["CallblockDownloadPatternActivity"] = "/MainUi/SymeNix/Calls/DownloadYP"
            activityNameMap["CallblockAddContactIntroActivity"] = "/MainUi/SymeNix/Calls/AddFirstContact"
            activityNameMap["CallblockAddContactIntroActivity"] = "/MainUi/SymeNix/Calls/AddContact"
            activityNameMap["CallblockScamAlertListActivity"] = "/MainUi/SymeNix/Calls/ScamAlertContact"
            activityNameMap["EditScamAlertContactActivity"] = "/MainUi/SymeNix/Calls/ScamAlertContact/Add"
            activityNameMap["EditScamAlertContactActivity"] = "/MainUi/SymeNix/Calls/ScamAlertContact/Edit"
            activityNameMap["CallblockHistoryActivity"] = "/MainUi/SymeNix/Calls/History"
            activityNameMap["CallDialerActivity"] = "/MainUi/SymeNix/Calls/Keypad"
            activityNameMap["WhatIsNewActivity"] = "/MainUi/WhatsNew"
            activityNameMap["NotificationCenterActivity"] = "/MainUi/NotificationCenter"
            activityNameMap["SubscriptionFragment"] = "/MainUi/NotificationCenter/Subscription"
            activityNameMap["DetectionFragment"] = "/MainUi/NotificationCenter/Detection"
            activityNameMap["RecommendFragment"] = "/MainUi/NotificationCenter/Recommend"
            activityNameMap["PurchaseActivity"] = "/MainUi/NewPurchase"
            activityNameMap["IntroPricePopActivity"] = "/MainUi/IntroPrice"
        }

        /**
         * Creation uses a double check. The first check skips the lock once the instance exists,
         * and the second, made while holding the lock on the class object, stops two threads that
         * both saw null from each building one. The context only matters on the first call; later
         * calls return the existing instance.
         */
        @JvmStatic
        fun getInstance(context: Context?): FireBaseTracker {
            if (mTracker == null) {
                synchronized(FireBaseTracker::class.java) {
                    if (mTracker == null) {
                        // Callers without a context of their own get the application's.
                        mTracker = FireBaseTracker((context ?: AppContextHolder.context).applicationContext)
                    }
                }
            }
            // The block above has either found or created the instance, so the !! cannot fail
            // here.
            return mTracker!!
        }

        /**
         * The public counterpart of getActivityName: it logs the lookup and returns the mapped
         * path, or null for a name the map lacks.
         */
        @JvmStatic
        fun getNameByActivity(activity: String?): String? {
            Utils.logSevereTagged("FireBaseTracker", "getNameByActivity $activity = " + activityNameMap[activity])
            return activityNameMap[activity]
        }

        /**
         * replace activity name for special purpose
         *
         * @param activity activity simple name
         * @param paths    screen path reported for it
         */
        @JvmStatic
        fun replaceActivityName(activity: String?, paths: String?) {
            // Overwrites or adds the entry. Storing a null path makes trackActivityStart fall back
            // to the raw activity name for that entry, because the lookup then counts as empty.
            activityNameMap[activity] = paths
        }

        /**
         * Reports a non-fatal exception to Crashlytics. A null argument only writes a warning to
         * the log and records nothing.
         */
        @JvmStatic
        fun trackNonFetalException(e: Exception?) {
            val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
            if (e == null) {
                Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null)
            } else {
                firebaseCrashlytics.recordException(e)
            }
        }

        @JvmStatic
        fun getFileNameByPath(path: String?): String? {
            // Returns the last path segment, so "/data/app/x/base.apk" gives "base.apk". A null
            // path makes the File constructor throw, and the catch turns that into a null result.
            return try {
                File(path).name
            } catch (e: Throwable) {
                null
            }
        }

        @JvmStatic
        fun getThreatType(virusName: String?, privacyLevel: Int): String {
            // A non-empty virus name always gives "virus", whatever the privacy level. Otherwise
            // levels 1, 2 and 3 map to the low, medium and high privacy labels, and any other
            // level, 0 included, gives the empty string. Example: (null, 2) yields
            // "privacy_medium".
            return if (!TextUtils.isEmpty(virusName)) {
                "virus"
            } else {
                when (privacyLevel) {
                    1 -> "privacy_low"
                    2 -> "privacy_medium"
                    3 -> "privacy_high"
                    else -> ""
                }
            }
        }
    }

    init {
        // Runs last during construction and fetches the FirebaseAnalytics instance for the
        // application context. Every tracking method writes through this handle.
        mFbAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)
    }
}
