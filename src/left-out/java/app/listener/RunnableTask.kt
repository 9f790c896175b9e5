/*
 * Runs one of many unrelated jobs chosen by taskId, and each job reads target and payload as the
 * types it needs. Task 2 posts itself again on the controller's handler. Task 13 replaces its own
 * payload on every run. Task 17 takes one entry from a CallbackHolder queue per run. Most branches
 * touch views or activities. Task 10 reads many settings and permissions and writes them as
 * tracked user properties. Task 7 records the current network and starts a location lookup. Any
 * other id resumes a coroutine continuation with the target exception.
 */
package app.listener

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import app.AppContextHolder
import app.DeviceUtils
import app.background.LocationHandler
import app.config.AppUtils
import app.config.ExpiryNotifier
import app.config.AppPermissionUtils
import app.holder.CallbackHolder
import app.holder.EventBus
import app.hub.flags.HubPrefs
import app.hub.flags.PwmPackageHelper
import app.license.LicenseTypeHelper
import app.license.LicenseUtils
import app.location.wifi.WifiLocationTracker
import app.lock4.AppLockPrefs
import app.misc2.CrossPromotionUtils
import app.misc2.NotificationHelper
import app.network.NetworkUtils
import app.progress.ProgressTracker
import app.scan2.ScanSettings
import app.wifi3.FeatureReporter
import app.wifi3.WifiChecker
import app.worker.TaskExecutors
import androidx.appcompat.widget.ArpScanWorker
import arp.ArpHandler
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.socialprivacyscanner.view.FacebookLoginFragment
import com.pelsavio.socialprivacyscanner.view.TwitterLoginFragment
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.MainUiHelper
import com.pelsavio.tmmssuite.consumer.pagerindicator.TabPageIndicator
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiAlertActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.ServiceConfig
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.UserPropertyTracker
import compat.PermissionCompat
import debug.DebugLog
import constants.Defaults
import download.DownloadInfo
import download.DownloadTask
import drs.DrsUtils
import emoji.EmojiProviderResolver
import java.util.UUID
import java.util.concurrent.ExecutorService
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import net.lingala.zip4j.exception.ZipException
import net.welvavan.PlatformHandler
import net.welvavan.PlatformRoot
import evrivo.CommonUtils
import preferences.AppPreferences
import prefs.AppPrefs
import promotion.PromotionCallback
import provider.WifiDataProvider
import records.ScanRecord
import records.TrustedWifiRecord
import sss.ResultUtils
import reveal.RevealView
import settings.AppSettings
import strings.DomainMatcher
import strings.StringUtils2
import trusted.TrustedWifiList
import ziptask.ZipTaskRunner

/**
 * A single Runnable that picks its work by taskId. The meaning of target and payload depends on
 * taskId, and each branch casts them, so a mismatched pair throws ClassCastException or
 * NullPointerException.
 */
class RunnableTask : Runnable {

    /**
     * target is set only by the constructors. taskId is never changed by run, and only task 13
     * rewrites payload while it runs.
     */
    @JvmField
    val target: Any?

    @JvmField
    var taskId: Int = 0

    @JvmField
    var payload: Any? = null

    /**
     * Both general constructors set the same three fields. They differ only in parameter order.
     */
    constructor(taskId: Int, target: Any?, payload: Any?) {
        this.taskId = taskId
        this.target = target
        this.payload = payload
    }

    /**
     * Same fields as the first constructor, with payload first and taskId last. Because all three
     * are untyped, swapping target and payload still compiles but fails in run.
     */
    constructor(payload: Any?, target: Any?, taskId: Int) {
        this.taskId = taskId
        this.target = target
        this.payload = payload
    }

    /**
     * Task 2: the image view is the payload that is animated.
     */
    constructor(controller: EvriVoStatusController, view: ImageView) : this(2, controller, view)

    /**
     * Task 13 starts with no payload. The run fills it in.
     */
    constructor(arp: ArpHandler) {
        this.taskId = 13
        this.target = arp
        this.payload = null
    }

    constructor(arp: ArpHandler, index: Int) : this(arp)

    /**
     * Task 17 always carries a fresh CallbackHolder built with 14.
     */
    constructor(eventBus: EventBus) {
        this.taskId = 17
        this.target = eventBus
        this.payload = CallbackHolder(14)
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (taskId) {
            0 -> {
                // A null or empty list shows the empty text and leaves the adapter as it was.
                val historyItems = payload as ArrayList<*>?
                if (historyItems != null && !historyItems.isEmpty()) {
                    val fragment = target as EvriVoHistoryFragment?
                    fragment!!.emptyText.setVisibility(View.GONE)
                    // The adapter gets its own copy, so later changes to the payload list do not
                    // show in it.
                    val copy = ArrayList(historyItems as ArrayList<com.pelsavio.evrivo.data.History>)
                    val adapter = fragment!!.historyAdapter
                    adapter!!.historyList = copy
                    adapter!!.notifyDataSetChanged()
                } else {
                    (target as EvriVoHistoryFragment).emptyText.setVisibility(View.VISIBLE)
                }
            }
            1 -> {
                // Task 1 shows how many entries the payload list holds. For a list of 3, the
                // template receives "3".
                val fragment = target as EvriVoSettingsFragment?
                val template = fragment!!.getString(R.string.evrivo_settings_approved_num)
                // The count is passed to the format template as a string.
                val aaText = String.format(template, "" + (payload as ArrayList<*>).size)
                fragment.approvedNumText!!.setText(aaText)
            }
            2 -> {
                val controller = target as EvriVoStatusController?
                if (controller!!.riskCount != 0 && controller.statusRiskBar!!.getVisibility() == 0) {
                    // The animation already on the view is reused, so the resource is loaded only
                    // on the first pass.
                    var animation = (payload as View).getAnimation()
                    if (animation == null) {
                        animation = AnimationUtils.loadAnimation(controller.activity!!.getApplicationContext(), R.anim.alpha_in)
                    }
                    (payload as View).startAnimation(animation)
                    // Re-posts this same task every 2000 ms while riskCount is nonzero and the
                    // risk bar is visible (0 is View.VISIBLE). The loop ends only when one of
                    // those fails. It then resets rippleStarted so the ripple can be started
                    // again.
                    controller.handler!!.postDelayed(this, 2000L)
                } else {
                    controller.rippleStarted = false
                }
            }
            3 -> {
                // Task 3 makes revealView's targetView visible first, then starts the payload
                // Animation on it.
                val revealView = target as RevealView?
                (revealView!!.targetView as View?)!!.setVisibility(View.VISIBLE)
                (revealView.targetView as View?)!!.startAnimation(payload as Animation?)
            }
            4 -> (target as MainUiHelper?)!!.showSurveyToast(payload as Menu?)
            5 -> (payload as RelativeLayout?)!!.setVisibility(View.VISIBLE)
            6 -> {
                // Centres the selected tab. For a tab at left 300 and width 100 in an indicator
                // 500 wide, the scroll x is 300 - (500 - 100) / 2 = 100.
                val left = (payload as View).getLeft()
                val indicator = target as TabPageIndicator?
                indicator!!.smoothScrollTo(left - (indicator.getWidth() - (payload as View).getWidth()) / 2, 0)
                indicator.tabSelector = null
            }
            7 -> {
                // The token request depends only on whether a report is due. It runs before, and
                // separately from, the SSID record below.
                if (DrsUtils.isReportDue()) {
                    NetworkJobManager.getInstance(target as WtpWifiAlertActivity).startDRSGetToken()
                }
                val activity = target as WtpWifiAlertActivity
                // Task 7 runs three steps in turn: an optional token request, a history record of
                // the current SSID, and a location lookup that starts only when WiFi is on and
                // reports connection info.
                val ssid = payload as String?
                val alertTag = WtpWifiAlertActivity.logTag
                // "<unknown ssid>" is what WifiInfo reports when the SSID is not available. Such a
                // network and an empty SSID are not recorded.
                if (!TextUtils.isEmpty(ssid) && ssid != "<unknown ssid>") {
                    val status = WifiChecker.getStatus(activity)
                    // A secure connection is stored as 1 and any other as 0.
                    val secure = if (WifiChecker.isSecureConnection()) 1 else 0
                    // Type two is checked before type zero, so type two wins if both hold.
                    // Everything else is 1.
                    val wifiType = if (EmojiProviderResolver.isTypeTwo()) 2 else if (EmojiProviderResolver.isTypeZero()) 0 else 1
                    val repository = NetworkUtils.getHistoryRepository()
                    val currentTimeMillis = System.currentTimeMillis()
                    val dataSource = repository.dataSource
                    if (!TextUtils.isEmpty(ssid)) {
                        // Each record gets a random UUID as its id, so no two runs create records
                        // with the same id.
                        val id = UUID.randomUUID().toString()
                        val record = ScanRecord(id, ssid, secure, wifiType, status, currentTimeMillis)
                        // database writes must not run on the main thread
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            dataSource.executors.ioExecutor.execute(ActionRunnable(29, dataSource, record))
                        } else {
                            dataSource.dao.insert(record)
                        }
                    }
                }
                val wifiType = if (EmojiProviderResolver.isTypeTwo()) 2 else if (EmojiProviderResolver.isTypeZero()) 0 else 1
                val context = activity.getApplicationContext()
                val isCaptivePortal = activity.captivePortal
                val wifiStatus = activity.wifiStatus
                val isMITM = activity.wifiMitm
                val isCertByKnownCA = activity.wifiCertIssuer
                // "wifi" is the value of Context.WIFI_SERVICE.
                val wifiManager = context.getApplicationContext().getSystemService("wifi") as WifiManager
                // If WiFi is off or the connection info is null, task 7 ends without a location
                // lookup.
                if (wifiManager.isWifiEnabled()) {
                    val connectionInfo = wifiManager.getConnectionInfo()
                    if (connectionInfo != null) {
                        val info = connectionInfo.getSSID()
                        val bssid = connectionInfo.getBSSID()
                        val macAddress = AppUtils.getMacAddress(context)
                        val rssi = connectionInfo.getRssi()
                        // With 5 levels, the result ranges from 0 to 4.
                        val strength = WifiManager.calculateSignalLevel(rssi, 5)
                        val braMethodInfo = NetworkUtils.trustedWifiList
                        val intBraApp = com.google.gson.internal.n_2.u(context)
                        // The tracker takes the network identity, signal and every check result
                        // stored on the activity, and it becomes the location handler's callback.
                        val wifiLocationTracker = WifiLocationTracker(context, info, bssid, macAddress, rssi, wifiStatus, isCaptivePortal, intBraApp, isMITM, isCertByKnownCA, wifiType)

                        val locationHandler = LocationHandler()
                        // Both timeouts are in milliseconds: 5 s for the primary wait and 10 s for
                        // the secondary.
                        locationHandler.primaryTimeout = 5000L
                        locationHandler.secondaryTimeout = 10000L
                        locationHandler.context = context
                        locationHandler.callback = wifiLocationTracker
                        // start runs last, after the timeouts, context and callback are set, so
                        // the handler has all of them when the lookup begins.
                        locationHandler.start()
                    }
                }
            }
            // Tasks 8 and 9 both finish the payload activity. A null payload throws inside the
            // try, so it too is only printed.
            8 -> {
                // A failure from finish is only logged and never leaves run.
                try {
                    (payload as Activity?)!!.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            9 -> {
                try {
                    val activity = payload as Activity?
                    activity!!.finish()
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }

            }
            10 -> {
                // Task 10 takes any Context as payload and refreshes every tracked feature
                // property from current settings, writing each through the application context.
                val dimension = payload as Context?
                val appContext = dimension!!.getApplicationContext()
                // Everything is removed first. Properties removed here and not set again below,
                // such as SuiteLicense, stay cleared after this run.
                UserPropertyTracker.removeProperty(appContext, "FER_SystemTuner_JAP")
                UserPropertyTracker.removeProperty(appContext, "FER_SystemTuner_SPS")
                UserPropertyTracker.removeProperty(appContext, "FER_MessengerProtection")
                UserPropertyTracker.removeProperty(appContext, "FER_LDP_UninstallProtect")
                UserPropertyTracker.removeProperty(appContext, "FirebaseCloudMsg")
                UserPropertyTracker.removeProperty(appContext, "System_Notification")
                UserPropertyTracker.removeProperty(appContext, "Accessibility_Permission")
                UserPropertyTracker.removeProperty(appContext, "Alert_Window")
                UserPropertyTracker.removeProperty(appContext, "Usage_Access")
                UserPropertyTracker.removeProperty(appContext, "Location_Permission")
                UserPropertyTracker.removeProperty(appContext, "Camera_Permission")
                UserPropertyTracker.removeProperty(appContext, "Storage_Permission")
                UserPropertyTracker.removeProperty(appContext, "Phone_State_Permission")
                UserPropertyTracker.removeProperty(appContext, "Notification_Access")
                UserPropertyTracker.removeProperty(appContext, "data_encrypt")
                UserPropertyTracker.removeProperty(appContext, "FER_SET_OngoingNotif")
                UserPropertyTracker.removeProperty(appContext, "FER_SNS_Facebook")
                UserPropertyTracker.removeProperty(appContext, "FER_SNS_Twitter")
                UserPropertyTracker.removeProperty(appContext, "FER_SecurityScan_PS")
                UserPropertyTracker.removeProperty(appContext, "FER_SafeSurfing_PS")
                UserPropertyTracker.removeProperty(appContext, "FER_ParentalControl_WFP")
                UserPropertyTracker.removeProperty(appContext, "SuiteLicense")
                UserPropertyTracker.removeProperty(appContext, "SuiteLicenseType")
                val defaultLevel = Defaults.value
                val bResult = ScanSettings.isRealTimeScanEnabled()
                UserPropertyTracker.setBooleanProperty(appContext, "FER_SecurityScan_RTS", bResult)
                val sdkVersion = Build.VERSION.SDK_INT
                var bResult2: Boolean
                // The overlay permission is required only above API 24 (N). At N and below, only
                // the accessibility service counts. If the required permissions are missing, PIS
                // is reported false whatever the stored preference says.
                if (sdkVersion > android.os.Build.VERSION_CODES.N && (!AppPermissionUtils.isAccessibilityServiceOn() || !AppPermissionUtils.canDrawOverlays(appContext)) || sdkVersion <= android.os.Build.VERSION_CODES.N && !AppPermissionUtils.isAccessibilityServiceOn()) {
                    // For example, on API 30 with accessibility on but no overlay permission, PIS
                    // is reported false.
                    bResult2 = false
                } else {
                    bResult2 = AppPrefs.isScanInstalledAp()
                }
                UserPropertyTracker.setBooleanProperty(appContext, "FER_SecurityScan_PIS", bResult2)
                // The VPN check applies only when DeviceUtils says it is required.
                // FER_SafeSurfing_VPN can be true only when FER_SafeSurfing is.
                val bResult3 = AppSettings.isSafeSurfingEnabled() && AppPermissionUtils.isAccessibilityServiceOn() && (!DeviceUtils.isVpnCheckRequired() || com.google.gson.internal.n_2.k(dimension))
                UserPropertyTracker.setBooleanProperty(appContext, "FER_SafeSurfing", bResult3)
                UserPropertyTracker.setBooleanProperty(appContext, "FER_SafeSurfing_VPN", bResult3 && AppSettings.isVpnEnabled())
                // On API 26 (O) and above, the WiFi checker state is refreshed only when fine
                // location is granted.
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O || AppPermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    AppSettings.refreshWifiCheckerState()
                }
                // The WiFi checker state refreshed just above, when allowed, is what this prefix
                // is built from.
                UserPropertyTracker.setStringProperty(appContext, "FER_SafeSurfing_WiFiC", CrossPromotionUtils.buildTrackingPrefix())
                UserPropertyTracker.setBooleanProperty(appContext, "FER_SymeNix_SMS", NotificationHelper.isSmsSymeNixEnabled(appContext))
                UserPropertyTracker.setBooleanProperty(appContext, "FER_SymeNix_Noti", NotificationHelper.isNotificationSymeNixEnabled(appContext))
                val licenseInformation = ExpiryNotifier.getLicenseInfo(dimension)
                if (licenseInformation != null && !TextUtils.isEmpty(licenseInformation.bizType)) {
                    // The day count is negated before it is stored. For example, 10 days from
                    // daysUntilExpiry is stored as "-10". Without a license bizType, the property
                    // is removed instead.
                    UserPropertyTracker.setStringProperty(appContext, "LicenseExpireDays", java.lang.String.valueOf(-ExpiryNotifier.daysUntilExpiry(licenseInformation)))
                } else {
                    UserPropertyTracker.removeProperty(appContext, "LicenseExpireDays")
                }
                // Feature reporting is queued on the single executor, so it runs after earlier
                // tasks queued there and not on this thread.
                TaskExecutors.getInstance().singleExecutor.execute(FeatureReporter(appContext, 1))
                // App lock counts only when usage access is granted, either the overlay permission
                // is granted or AppUtils says it is not needed, and the app lock preference is on.
                UserPropertyTracker.setBooleanProperty(appContext, "FER_ParentalControl_AP", AppPermissionUtils.hasUsageStatsPermission(dimension) && (AppPermissionUtils.canDrawOverlays(dimension) || AppUtils.isOverlayNotRequired()) && AppLockPrefs.isAppLockEnabled())
                // Web filter counts only with a signed-in account, the filter setting on and the
                // accessibility service running.
                UserPropertyTracker.setBooleanProperty(appContext, "FER_ParentalControl_WF", NetworkJobManager.getInstance(appContext).isLogin() && AppSettings.isWebFilterEnabled() && AppPermissionUtils.isAccessibilityServiceOn())
                UserPropertyTracker.setBooleanProperty(appContext, "FER_LDP_FindMyAndroid", AppPermissionUtils.hasAllPermissions(dimension) && NetworkJobManager.getInstance(dimension).isLogin() && ResultUtils.isFindMyAndroidEnabled())
                // SecretSnap needs the storage and camera permissions, the androidx.work.t_2
                // check, a signed-in account and the SecretSnap preference, all at once.
                UserPropertyTracker.setBooleanProperty(appContext, "FER_LDP_SecretSnap", AppPermissionUtils.hasStoragePermission(dimension) && AppPermissionUtils.hasPermission(dimension, Manifest.permission.CAMERA) && androidx.work.t_2.i(dimension) && NetworkJobManager.getInstance(dimension).isLogin() && AppPrefs.isSecretSnapEnabled())
                // The value is one of four strings, such as "fb_on_tw_off" or "fb_off_tw_on".
                val valueBuilder = StringBuilder()
                valueBuilder.append(if (FacebookLoginFragment.isFbUserLoginIn()) "fb_on" else "fb_off")
                valueBuilder.append(if (TwitterLoginFragment.isTwUserLoginIn()) "_tw_on" else "_tw_off")
                UserPropertyTracker.setStringProperty(appContext, "FER_SNS", valueBuilder.toString())
                UserPropertyTracker.setBooleanProperty(appContext, "FER_EvriVo", CommonUtils.hasLocationPermission(appContext))
                val instance = NetworkJobManager.getInstance(dimension.getApplicationContext())
                UserPropertyTracker.setStringProperty(appContext, "LicenseType", instance.getLicenseType() + LicenseTypeHelper.suffix())
                // SubscriptionStatus is written only for a subscription other than NONE. The value
                // looks like "<type>_valid" or "<type>_cancelled".
                if (instance.getSubscription() !== NetworkJobManager.SubscriptionType.NONE) {
                    val subscriptionType = instance.getSubscription().toString()
                    val subStatus = if (instance.isAutoRenew()) "_valid" else "_cancelled"
                    UserPropertyTracker.setStringProperty(appContext, "SubscriptionStatus", subscriptionType + subStatus)
                }
                // PID and VID are always written, but ConsumerId is written only for a consumer
                // account.
                UserPropertyTracker.setStringProperty(appContext, "PID", instance.pid())
                UserPropertyTracker.setStringProperty(appContext, "VID", ServiceConfig.getVID(dimension))
                if (AppPrefs.isConsumerAccount()) {
                    UserPropertyTracker.setStringProperty(appContext, "ConsumerId", PreferenceHelper.getInstance(dimension).consumerAccountId())
                }
                // The checks add their codes in a fixed order, so the order of codes in the value
                // never changes between runs. ON always comes first when present and SM last.
                var sPermissions = ""
                if (AppPrefs.isOngoingNotificationEnabled()) {
                    sPermissions = sPermissions + "ON_"
                }
                if (androidx.core.app.u0_2(AppContextHolder.context).a()) {
                    sPermissions = sPermissions + "SN_"
                }
                if (AppPermissionUtils.isNotificationListenerEnabled(AppContextHolder.context)) {
                    sPermissions = kotlinx.serialization.json.internal.a_2.n(sPermissions, "NA_")
                }
                if (AppPermissionUtils.isAccessibilityServiceOn()) {
                    sPermissions = kotlinx.serialization.json.internal.a_2.n(sPermissions, "AC_")
                }
                if (AppPermissionUtils.canDrawOverlays(AppContextHolder.context)) {
                    sPermissions = kotlinx.serialization.json.internal.a_2.n(sPermissions, "AW_")
                }
                if (AppPermissionUtils.hasUsageStatsPermission(AppContextHolder.context)) {
                    sPermissions = kotlinx.serialization.json.internal.a_2.n(sPermissions, "UA_")
                }
                // A grant of either fine or coarse location adds the LC code.
                if (PermissionCompat.checkSelfPermission(AppContextHolder.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || PermissionCompat.checkSelfPermission(AppContextHolder.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    sPermissions = kotlinx.serialization.json.internal.a_2.n(sPermissions, "LC_")
                }
                if (AppPermissionUtils.hasPermission(AppContextHolder.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    sPermissions = kotlinx.serialization.json.internal.a_2.n(sPermissions, "SD_")
                }
                // MES is checked only when DeviceUtils.isAtLeastR holds, because
                // Environment.isExternalStorageManager exists from API 30 (R) onward.
                if (DeviceUtils.isAtLeastR() && Environment.isExternalStorageManager()) {
                    sPermissions = kotlinx.serialization.json.internal.a_2.n(sPermissions, "MES_")
                }
                // The report flag counts as enabled when the key has never been written.
                if (AppPreferences.sharedPreferences.getBoolean("notify_report_enable", true)) {
                    sPermissions = kotlinx.serialization.json.internal.a_2.n(sPermissions, "RP_")
                }
                if (AppPermissionUtils.hasPermission(AppContextHolder.context, Manifest.permission.READ_SMS)) {
                    sPermissions = kotlinx.serialization.json.internal.a_2.n(sPermissions, "SM_")
                }
                // A trailing underscore is stripped, so "ON_SN_" becomes "ON_SN". An empty string
                // has no suffix and is stored as "".
                var sPermission2 = sPermissions;
                if (DomainMatcher.endsWith(sPermissions, "_", false)) {
                    sPermission2 = StringUtils2.stripSuffix("_", sPermissions)
                }
                UserPropertyTracker.setStringProperty(appContext, "Permissions", sPermission2)
                // A failure while reading trial or expiry data is logged and does not stop the
                // properties set after this block.
                try {
                    if (NetworkJobManager.getInstance(dimension).isTrial() && !LicenseUtils.isTrialExcluded(dimension)) {
                        val licenseInfo = ExpiryNotifier.getLicenseInfo(dimension)
                        val expiryDays = ExpiryNotifier.daysUntilExpiry(licenseInfo)

                        // Only trials with more than 31 days left are tracked. Trials excluded by
                        // LicenseUtils are skipped before the expiry is read.
                        if (expiryDays > 31) {
                            FireBaseTracker.getInstance(dimension).trackTrialValid(expiryDays, ServiceConfig.getVID(dimension), NetworkJobManager.getInstance(dimension).pid())
                        }
                    }
                } catch (e3: Exception) {
                    e3.printStackTrace()
                }

                val scanPrefs = ScanSettings.getProtectionLevel();
                val wtpLevel = AppSettings.getWtpLevel();
                // The three levels are read first and then joined. For example, pcLevel 1 ends the
                // value with "_pc_pre-teen".
                val pcLevel = AppSettings.getParentalControlLevel();
                // The value has the form "scan_<label>_wtp_<label>_pc_<level>". The web protection
                // level is inverted first, so wtpLevel 1 gives label index 2. A parental control
                // level other than 0, 1 or 2 is reported as "custom".
                UserPropertyTracker.setStringProperty(appContext, "ProtectionLevel",
                    StringBuilder("scan_").append(UserPropertyTracker.levelLabel(DebugLog.toLevelIndex(scanPrefs)))
                        .append("_wtp_").append(UserPropertyTracker.levelLabel(3 - wtpLevel)).append("_pc_")
                        .append(if (pcLevel == 2) "child" else if (pcLevel == 1) "pre-teen" else if (pcLevel == 0) "teen" else "custom").toString())

                var suiteApps = ""
                val pwmRequired = HubPrefs.isIncludingPwm() && HubPrefs.isIncludingPwp()
                // SuiteAppInstall is reported only when both PWM and PWP are included. Otherwise
                // it is removed.
                if (pwmRequired) {
                    val pwmPackageName = PwmPackageHelper.pwmPackage
                    val pwpInstalled = try {
                        // NameNotFoundException means the package is not installed.
                        AppContextHolder.context.getPackageManager().getPackageInfo("com.pelsavio.wifiprotection", 0) != null
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                    if (pwpInstalled)
                        suiteApps += "PWP_"
                    val pwmPackage = PwmPackageHelper.pwmPackage
                    // A null PWM package name counts as not installed, and the package manager is
                    // not asked.
                    val pwmInstalled = if (pwmPackage != null) {
                        try {
                            AppContextHolder.context.getPackageManager().getPackageInfo(pwmPackage, 0) != null
                        } catch (e: PackageManager.NameNotFoundException) {
                            false
                        }
                    } else false
                    if (pwmInstalled)
                        suiteApps += "PWM_"

                    // With neither app installed the value is "None". With only PWM installed it
                    // becomes "PWM" once the underscore is trimmed.
                    if (suiteApps.isEmpty())
                        suiteApps = "None"

                    // "PWP_PWM_" becomes "PWP_PWM". "None" has no trailing underscore and is kept
                    // as is.
                    val finalInstallVal = if (suiteApps.endsWith("_")) {
                        suiteApps.substring(0, suiteApps.length - 1)
                    } else suiteApps
                    UserPropertyTracker.setStringProperty(appContext, "SuiteAppInstall", finalInstallVal)
                } else {
                    UserPropertyTracker.removeProperty(appContext, "SuiteAppInstall")
                }

                UserPropertyTracker.setBooleanProperty(appContext, "FER_Scan_CleanerPUA", ScanSettings.isPuaCleanerScan())
            }
            // Target must be a view currently added to that WindowManager.
            11 -> (payload as WindowManager?)!!.removeViewImmediate(target as View)
            12 -> {
                // Task 12 loads every trusted WiFi record from the data source for the payload
                // context and adds each SSID to the shared TrustedWifiList.ssids.
                val wifiRepository = WifiDataProvider.getDataSource(payload as Context?)
                var list: List<TrustedWifiRecord>
                try {
                    // A RuntimeException from the DAO is logged and treated as an empty list.
                    list = wifiRepository.dao.getAll()
                } catch (e4: RuntimeException) {
                    e4.printStackTrace()
                    list = ArrayList()
                }

                // An empty list, including the one put in place after a caught failure, adds
                // nothing.
                if (list.size > 0) {
                    for (item in list) {
                        val trustedWifiList = target as TrustedWifiList
                        TrustedWifiList.ssids.add(item.ssid)
                    }
                }
            }
            13 -> {
                // Locking on this task makes two runs of the same instance take turns, so they
                // cannot both read and advance groupIndex at the same moment.
                synchronized(this) {
                    // A new object is built on every run and replaces the payload. Payload is null
                    // until the first run.
                    payload = ArpScanWorker(target as ArpHandler, (target as ArpHandler).groupIndex)
                    val threadGroup = payload as ArpScanWorker
                    // A worker is started only while groupIndex is below the size of workers. For
                    // example, with 4 slots, the fifth run still builds a worker but starts no
                    // thread and fills no slot.
                    if ((target as ArpHandler).workers.size > (target as ArpHandler).groupIndex) {
                        val threadName = "arp detect Group Index = " + (target as ArpHandler).groupIndex
                        // The thread built around the worker starts at maximum priority. The
                        // worker then takes slot groupIndex, and groupIndex moves on to the next
                        // slot.
                        threadGroup.d = Thread(payload as ArpScanWorker, threadName)
                        ((payload as ArpScanWorker).d as Thread).setPriority(Thread.MAX_PRIORITY)
                        ((payload as ArpScanWorker).d as Thread).start()
                        (target as ArpHandler).workers[(target as ArpHandler).groupIndex] = payload as ArpScanWorker
                        (target as ArpHandler).groupIndex = (target as ArpHandler).groupIndex + 1
                    }
                }
            }
            14 -> {
                // Task 14 passes the payload download info, null included, to the task's listener,
                // which must be a PromotionCallback.
                val crossPromotionListener = (target as DownloadTask).listener
                val sPDownloadInfo = payload as DownloadInfo?
                (crossPromotionListener as PromotionCallback).onDownloadInfo(sPDownloadInfo)
            }
            15 -> {
                val root = payload as PlatformRoot
                target as PlatformHandler
                throw NullPointerException()
            }
            16 -> {
                // Task 16 runs the zip job with the payload as its input. progressMonitor.state
                // becomes 1 on success and on every failure, so anything watching it sees the job
                // end either way, and the executor is shut down in all cases.
                val task = target as ZipTaskRunner
                try {
                    val data = payload
                    val progressMonitor = task.progressTracker as ProgressTracker
                    try {
                        task.executeTask(data, progressMonitor)
                        progressMonitor.state = 1
                    } catch (e: ZipException) {
                        progressMonitor.state = 1
                        throw e
                    } catch (e: Exception) {
                        progressMonitor.state = 1
                        // Other exceptions are wrapped in ZipException so the outer catch handles
                        // them as well, after state is set.
                        throw ZipException(e)
                    }
                } catch (e: ZipException) {
                    // zip errors are ignored here
                } finally {
                    (task.executorService as ExecutorService).shutdown()
                }
            }
            17 -> {
                // The payload is the CallbackHolder from the EventBus constructor. Each run
                // delivers one post. An empty holder throws IllegalStateException.
                val pendingPost = (payload as CallbackHolder).poll()
                if (pendingPost == null) {
                    throw IllegalStateException("No pending post available")
                }
                (target as EventBus).deliver(pendingPost)
                return
            }
            else -> {
                // Any taskId outside 0..17 lands here. Payload must be a Continuation and target
                // the Exception it is resumed with. A mismatch throws ClassCastException.
                val continuation = (payload as Continuation<Any?>).intercepted()
                val exception = target as Exception
                continuation.resumeWith(Result.failure(exception))
            }
        }
    }
}
