/*
 * Acts as a pass-through activity: when created, it reads an integer "Trigger" extra, turns it
 * into a destination intent, records analytics for the click, maybe starts that destination and
 * then finishes itself. dispatchTrigger does the whole job. Each branch of its when sets three
 * locals: a tracking label, the intent to start, and whether the payment popup check applies. Some
 * branches also clear the shared showMainScreen field. After the when, a deep-link extra is copied
 * onto the destination, and the setup-account state decides whether the main entry is opened first
 * and whether the destination may start. getPmacIntent builds destinations for decrypted PMAC
 * notification actions and is called only from trigger 20.
 */
package com.pelsavio.tmmssuite.tracker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.util.Log

import androidx.core.app.l0_2

import com.bumptech.glide.d_2
import com.google.gson.Gson
import com.pelsavio.appreport.activity.ReportMainActivity
import com.pelsavio.billingsecurity.ui.EvriVoActivity
import com.pelsavio.billingsecurity.ui.EvriVoResultActivity
import com.pelsavio.optimizer.ui.OptimizerMainEntry
import com.pelsavio.tmmssuite.consumer.antitheft.ui.Login4AntiThief
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity
import com.pelsavio.tmmssuite.consumer.main.ui.MainActivity
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanningResultActivity
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain
import com.pelsavio.tmmssuite.consumer.scanner.threat.UpdateLog
import com.pelsavio.tmmssuite.consumer.sss.SssDeepLinkData
import com.pelsavio.tmmssuite.consumer.sss.SssWebViewActivity
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.ContentShieldActivity
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.localsurvey.SurveyManager
import com.pelsavio.tmmssuite.service.pmac.PmacMessage

import javax.crypto.BadPaddingException

import kotlinx.serialization.json.internal.a_2

import app.AppContextHolder
import app.AppLog
import config.FeaturePagerAdapter
import app.crypto.AesUtil
import legacy.LegacyApps
import app.license.PaymentStatusNotifier
import lookup.ClassLookup
import enums.OrdinalMapper
import app.notice.manager.NotificationDispatcher
import permission.PermissionChecker
import app.scan2.ScanAgent
import app.security.SecurityUtils
import sss.SssStatus
import sss.SssMessage

/**
 * Both onCreate overloads are final, so a subclass inherits the dispatch-and-finish behaviour and
 * cannot skip dispatchTrigger; the class stays open only so it can be extended.
 */
open class TrackedLauncher : Activity() {

    /**
     * When true, the end of dispatchTrigger checks whether account setup is complete and may start
     * the main entry first and hold back the destination. Triggers 1, 13 and 21 clear it, and 39
     * clears it only when a URL is present, so their destination is started without that setup
     * check.
     */
    @JvmField
    var showMainScreen = true

    /**
     * dispatchTrigger runs only after super.onCreate, so the activity is fully set up before
     * startActivity and finish are called from it.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dispatchTrigger()
    }

    /**
     * Android calls this overload for activities that persist state across reboots, so dispatch is
     * wired here as well and both creation paths behave the same.
     */
    final override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        dispatchTrigger()
    }

    /**
     * Its last step is finish(), whether or not there were extras, so the activity never stays in
     * the back stack. It returns nothing; its effect is the activities it starts and the tracking
     * and store calls each branch makes.
     */
    fun dispatchTrigger() {
        AppLog.info(TAG, "TrackedLauncher begin dispatch")

        val intent = intent

        // Null when the launching intent carries no extras; in that case only the notification
        // block and finish() take effect.
        val bundle = intent.extras

        AppLog.debug(TAG, "bundle is null? " + (bundle == null))

        /*
         * When a notification item is clicked, report the click
         * (unless it came from the notification center) and cancel the notification.
         */
        val intentCompat: Intent? = this.intent
        // A missing id defaults to -1, which skips the cancel call. A missing click source
        // defaults to an empty string, so that click is still tracked; only clicks from
        // "source_center" are left untracked, yet they are still cancelled.
        intentCompat?.extras?.let {
            val notificationId = it.getInt("key_notification_id", -1)
            val isClicked = it.getBoolean("key_notification_clicked", false)
            val title = it.getString("key_notification_title", "")
            val content = it.getString("key_notification_content", "")
            val cs = it.getString("key_notification_click_source", "")
            if (isClicked && "source_center" != cs) {
                FireBaseTracker.getInstance(this).trackNotiClick(notificationId, title, content)
            }
            if (isClicked && notificationId != -1) NotificationDispatcher.instance.cancelNotification(notificationId)
        }

        if (bundle != null) {
            // getInt returns 0 when "Trigger" is absent, and 0 matches no branch, so the else
            // branch leaves nothing to start.
            val trigger = bundle.getInt("Trigger")
            l0_2.v("TrackedLauncher from ", trigger, TAG)

            // Any non-null label is reported through trackFeatureNotiClick after the when.
            // Triggers 10, 11 and 14 never reassign it, so they report this default; most other
            // branches set it to null or to their own label.
            var target: String? = "LowMemoryBattery"
            // Stays null when a branch finds nothing to open, and the start step then does
            // nothing.
            var targetIntent: Intent? = null
            // when set, the intent is not started while the payment status popup is shown
            var checkPayment = false

            when (trigger) {
                // Copies every incoming extra onto the main entry intent, so whatever the launcher
                // sent reaches TmmsSuiteComMainEntry unchanged.
                1 -> {
                    target = null
                    AppLog.info(TAG, "Trigger from launcher")
                    showMainScreen = false
                    targetIntent = Intent()
                    targetIntent.putExtras(intent)
                    targetIntent.setClass(this, TmmsSuiteComMainEntry::class.java)
                }
                5 -> {
                    AppLog.info(TAG, "Trigger from expired alert")
                    targetIntent = Intent()
                    val type = bundle.getInt("showtype")
                    AppLog.info(TAG, "type is $type, then set the type to ServiceNotification4PatternScanLicense")
                    // A showtype of 1 opens the device scan directly, with no purchase tracking or
                    // payment check. Any other value, including the default 0 when the extra is
                    // missing, takes the purchase path below.
                    if (type == 1) {
                        targetIntent.setClass(this, DeviceScanActivity::class.java)
                    } else {
                        val ie = d_2.m(this, "tracked_launcher_expired_alert", false)
                        try {
                            // Only the class name from the component of the returned intent is
                            // reused, so its extras and flags are not carried over. If the
                            // component or class is missing, the stack trace is printed and
                            // targetIntent keeps no class.
                            targetIntent.setClass(this, Class.forName(ie.component!!.className))
                        } catch (e1: ClassNotFoundException) {
                            e1.printStackTrace()
                        } catch (e1: NullPointerException) {
                            e1.printStackTrace()
                        }

                        PurchaseTriggerTracker.trackPurchaseEntry(this, "fromExpiredNtn")
                        // Marks this start as one that is dropped when showPaymentStatusPopup
                        // reports that it showed the popup.
                        checkPayment = true
                    }
                    targetIntent.putExtra("from", "expire_noti")
                    targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // The pager state is reset before the type is applied, so the value from
                    // showtype replaces any earlier selection rather than adding to it.
                    FeaturePagerAdapter.reset(applicationContext)
                    FeaturePagerAdapter.applyType(type, applicationContext)
                    target = "ExpiredAlert"
                }
                6 -> {
                    target = null
                    Log.i(TAG, "Trigger from update")
                    targetIntent = Intent().apply {
                        // The MAIN action and LAUNCHER category make the update log start the way
                        // a launcher entry would; the pager is then forced back to type 0.
                        setClass(this@TrackedLauncher, UpdateLog::class.java)
                        addCategory(Intent.CATEGORY_LAUNCHER)
                        action = Intent.ACTION_MAIN
                    }
                    FeaturePagerAdapter.reset(applicationContext)
                    FeaturePagerAdapter.applyType(0, applicationContext)
                }
                7 -> {
                    target = null
                    AppLog.info(TAG, "Trigger from ongoing notification")
                    targetIntent = Intent()
                    // A showtype of 1 always ends at DeviceScanActivity. display_type is copied
                    // only when ScanAgent reports no active scan; any other showtype opens the
                    // main entry.
                    if (bundle.getInt("showtype") == 1) {
                        if (ScanAgent.isActive()) {
                            targetIntent.setClass(this, DeviceScanActivity::class.java)
                        } else {
                            targetIntent.setClass(this, DeviceScanActivity::class.java)
                            targetIntent.putExtra("display_type", bundle.getInt("display_type"))
                        }
                    } else {
                        targetIntent.setClass(this, TmmsSuiteComMainEntry::class.java)
                    }

                    targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                8 -> {
                    target = null
                    AppLog.info(TAG, "Trigger from manual scan notification")
                    targetIntent = Intent()
                    if (ScanAgent.isActive()) {
                        // setClass returns the same intent, so the flags assignment lands on
                        // targetIntent itself and replaces any flags it already had.
                        targetIntent.setClass(this, DeviceScanActivity::class.java).flags =
                                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    } else {
                        targetIntent.setClass(this, ScanningResultActivity::class.java).flags =
                                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP

                        // The pager is reset to type 0 only for the result screen and only when
                        // the incoming intent has result_type set to true.
                        if (intent.getBooleanExtra("result_type", false)) {
                            FeaturePagerAdapter.reset(applicationContext)
                            FeaturePagerAdapter.applyType(0, applicationContext)
                        }
                    }
                }
                9 -> {
                    target = null
                    AppLog.info(TAG, "Trigger from LDP notification")
                    targetIntent = Intent()
                    // A user who is not logged in is sent to the login screen, tagged with
                    // fromWhichNtn 1, instead of the protection screen.
                    if (!NetworkJobManager.getInstance(this).isLogin) {
                        targetIntent.setClass(this, Login4AntiThief::class.java)
                        targetIntent.putExtra("fromWhichNtn", 1)
                    } else {
                        targetIntent.setClass(this, LostDeviceProtectionActivity::class.java)
                    }
                }
                10 -> {
                    AppLog.info(TAG, "Trigger from Low Battery notification")
                    targetIntent = Intent()
                    targetIntent.setClass(this, OptimizerMainEntry::class.java)
                    // Triggers 10, 11 and 14 differ only in their log text and in this extra, set
                    // to 1, 2 and 4, and all three keep the default tracking label.
                    targetIntent.putExtra("OptimizerTriggerFrom", 1)
                }
                11 -> {
                    AppLog.info(TAG, "Trigger from Low Memory notification")
                    targetIntent = Intent()
                    targetIntent.setClass(this, OptimizerMainEntry::class.java)
                    targetIntent.putExtra("OptimizerTriggerFrom", 2)
                }
                13 -> {
                    target = null
                    AppLog.info(TAG, "Trigger from IAP check notification")
                    showMainScreen = false
                    targetIntent = Intent()
                    targetIntent.setClass(this, TmmsSuiteComMainEntry::class.java)
                    // CLEAR_TOP makes the main entry reuse an instance already in the task, not
                    // stack a second copy on top.
                    targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                14 -> {
                    AppLog.info(TAG, "Trigger from Low Battery & Memory notification")
                    targetIntent = Intent()
                    targetIntent.setClass(this, OptimizerMainEntry::class.java)
                    targetIntent.putExtra("OptimizerTriggerFrom", 4)
                }
                15 -> {
                    target = null
                    AppLog.info(TAG, "Trigger from promotion notification")
                    targetIntent = Intent()
                    val type = bundle.getInt("showtype")
                    AppLog.info(TAG, "type is $type, then set the type to ServiceNotification4PatternScanLicense")
                    if (type == 1) {
                        targetIntent.setClass(this, DeviceScanActivity::class.java)
                    } else {
                        val demoTypeKey = "feature_demo_type"
                        // A missing feature_demo_type reads as -1, and that key is still looked up
                        // in featureDemoClasses.
                        val demoType = bundle.getInt(demoTypeKey, -1)
                        val result = featureDemoClasses.get(demoType) as Class<*>?
                        if (result != null) {
                            targetIntent.setClass(this, result)
                        } else {
                            val ie = d_2.m(this, "tracked_launcher_promotion_ntn", false)
                            try {
                                targetIntent.setClass(this, Class.forName(ie.component!!.className))
                            } catch (e1: ClassNotFoundException) {
                                e1.printStackTrace()
                            } catch (e1: NullPointerException) {
                                e1.printStackTrace()
                            }

                            PurchaseTriggerTracker.trackPurchaseEntry(this, "FromPromotNtn")
                            checkPayment = true
                        }
                        // The promotion click is tracked with demoType only when showtype is not
                        // 1, and it is tracked even when demoType is -1.
                        FireBaseTracker.getInstance(this).trackPromotionNotiClick(demoType)
                    }
                    targetIntent.putExtra("from", "promotion_noti")
                    targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    FeaturePagerAdapter.reset(applicationContext)
                    FeaturePagerAdapter.applyType(type, applicationContext)
                }
                20 -> {
                    target = null
                    val notificationAction = intent.getStringExtra("NOTIFICATION_ACTION")
                    // Nothing is built without a NOTIFICATION_ACTION value, so targetIntent stays
                    // null and nothing starts.
                    if (!TextUtils.isEmpty(notificationAction)) {
                        val url = intent.getStringExtra("FEEDBACK_URL_CLICK")
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                // The feedback URL arrives encrypted with PmacMessage.MESSAGE_KEY.
                                // A BadPaddingException from decryption is caught, so a bad
                                // payload skips the feedback call and navigation still goes on.
                                val feedback = url?.let { AesUtil.decrypt(PmacMessage.MESSAGE_KEY, it, true) }
                                if (!TextUtils.isEmpty(feedback)) {
                                    NetworkJobManager.getInstance(applicationContext).startPmacFeedback(feedback)
                                }
                            } catch (e: BadPaddingException) {
                                e.printStackTrace()
                            }

                        }

                        val action = PmacMessage.getAction(notificationAction)
                        // getPmacIntent can return null, for example for an APPUPD action while
                        // threat scan is disabled; nothing is started then, but both tracking
                        // calls below still run.
                        targetIntent = getPmacIntent(action)
                        FireBaseTracker.getInstance(this).trackPMACNotiClick(PmacMessage.getActionString(action))
                        FireBaseTracker.getInstance(this).trackSurveyNotiClick("pmac")
                    }
                }
                21 -> {
                    target = null
                    AppLog.info(TAG, "Trigger from retention")
                    showMainScreen = false
                    targetIntent = Intent()
                    // Like trigger 1, this forwards every incoming extra and clears
                    // showMainScreen, but it logs itself as a retention launch.
                    targetIntent.putExtras(intent)
                    targetIntent.setClass(this, TmmsSuiteComMainEntry::class.java)
                }
                22 -> {
                    target = null
                    targetIntent = Intent()
                    targetIntent.setClass(this, ContentShieldActivity::class.java)
                    targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                24 -> {
                    AppLog.info(TAG, "Trigger from Permission check notification")
                    targetIntent = Intent()
                    targetIntent.setClass(this, TmmsSuiteComMainEntry::class.java)
                    targetIntent.putExtra("is_source", "from_feature_demo")
                    // Reported as a SafeSurfingDemo click, and is_source tells the main entry that
                    // it came from a feature demo.
                    target = "SafeSurfingDemo"
                }
                25 -> {
                    target = null
                    targetIntent = Intent()
                    targetIntent.setClass(this, EvriVoResultActivity::class.java)
                    targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                28 -> {
                    target = null
                    // The ISP full app is checked first. Only when it returns an empty value is
                    // the JP app checked, so when both are installed only the ISP app's uninstall
                    // is requested.
                    if (!TextUtils.isEmpty(LegacyApps.getIspFullApp(this))) {
                        targetIntent = Intent(Intent.ACTION_DELETE, Uri.parse("package:com.pelsavio.tmmspersonal.isp.full"))
                    } else if (!TextUtils.isEmpty(LegacyApps.getJpApp(this))) {
                        targetIntent = Intent(Intent.ACTION_DELETE, Uri.parse("package:com.pelsavio.tmmspersonal.jp"))
                    } else {
                        targetIntent = Intent()
                        targetIntent.setClass(this, TmmsSuiteComMainEntry::class.java)
                        targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                }
                29 -> {
                    target = null
                    targetIntent = Intent(this, TmmsSuiteComMainEntry::class.java).apply {
                        // from_page tells TmmsSuiteComMainEntry where the launch came from: 118
                        // here, 119 to 124 in the triggers below and 116 for PMAC surveys.
                        // NEW_TASK is added to the flags, not set in place of them.
                        putExtra("from_page", 118)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }

                    // The survey click is tracked only when SurveyManager reports a current survey
                    // source.
                    SurveyManager.getCurrentSurveySource()?.let {
                        FireBaseTracker.getInstance(this).trackSurveyNotiClick(it)
                    }

                }
                30 -> {
                    target = null
                    AppLog.info(TAG, "Trigger from things to fix notification")
                    targetIntent = Intent()
                    targetIntent.setClass(this, MitaRixActivity::class.java)
                    targetIntent.setFlags(603979776)
                }
                31 -> {
                    targetIntent = Intent(this, TmmsSuiteComMainEntry::class.java).apply {
                        putExtra("from_page", 119)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // Unlike the nearby from_page triggers, this one keeps a tracking label, so it
                    // is reported as CrossPromote.
                    target = "CrossPromote"
                }
                32 -> {
                    targetIntent = Intent(this, ReportMainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    target = "MonthlyReport"
                }
                33 -> {
                    target = null
                    targetIntent = Intent(this, TmmsSuiteComMainEntry::class.java).apply {
                        putExtra("from_page", 120)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                34 -> {
                    target = null
                    targetIntent = Intent(this, TmmsSuiteComMainEntry::class.java).apply {
                        putExtra("from_page", 121)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                35 -> {
                    target = null
                    targetIntent = Intent(this, TmmsSuiteComMainEntry::class.java).apply {
                        putExtra("from_page", 122)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                36 -> {
                    target = null
                    // Clears the pending payment-fixed popup before the main entry opens, then
                    // reports the click as "fixed".
                    PaymentStatusNotifier.setPaymentFixedPopPending(false)
                    targetIntent = Intent(this, TmmsSuiteComMainEntry::class.java).apply {
                        putExtra("from_page", 123)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    FireBaseTracker.getInstance(AppContextHolder.context).trackPaymentStatusNotificationClick("fixed")
                }
                37 -> {
                    target = null
                    targetIntent = Intent(this, TmmsSuiteComMainEntry::class.java).apply {
                        putExtra("from_page", 124)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                38 -> {
                    targetIntent = Intent()
                    targetIntent.setClass(this, ContentShieldActivity::class.java)
                    targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // Opens the same screen as trigger 22 but is also reported as a VpnLost
                    // feature click.
                    target = "VpnLost"
                }
                39 -> {
                    target = null
                    val notificationUrl = bundle.getString("notification_url", "")
                    // With an empty notification_url nothing is started, and showMainScreen stays
                    // true, so the setup-account check below still runs and may open the main
                    // entry alone.
                    if (!TextUtils.isEmpty(notificationUrl)) {
                        targetIntent = Intent(Intent.ACTION_VIEW, Uri.parse(notificationUrl))
                        showMainScreen = false
                    }
                }
                40 -> {
                    AppLog.info(TAG, "Trigger from SSS message")
                    val msgId = intent.getStringExtra("key_sss_msg_id")
                    // The opened message id and source 3 are passed so the web view can load that
                    // message.
                    targetIntent = Intent(this, SssWebViewActivity::class.java)
                    targetIntent.putExtra("key_source", 3)
                    targetIntent.putExtra("key_sss_msg_id", msgId)
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    targetIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    if (!msgId.isNullOrEmpty()) {
                        // rewrite the stored pending message list without the opened message
                        val store = SssStatus.store
                        val pending = store.decodeString("pending_msgs")
                        val messages = if (pending.isNullOrEmpty()) {
                            arrayOf<SssMessage>()
                        } else {
                            Gson().fromJson(pending, Array<SssMessage>::class.java)
                        }
                        val remaining = ArrayList<SssMessage>()
                        if (messages.isNotEmpty()) {
                            // Every entry whose msgId equals the opened id is removed, duplicates
                            // included. With no stored list, or with one holding only that id, the
                            // store is rewritten as the JSON empty array "[]".
                            messages.filterTo(remaining) { it.msgId != msgId }
                        }
                        store.encode("pending_msgs", Gson().toJson(remaining))
                    }
                    target = null
                }
                41 -> {
                    AppLog.info(TAG, "Trigger from purchased ABTest")
                    var actionExtra: Int
                    try {
                        // Any exception while reading or converting the action extra falls back to
                        // action 1, so a missing extra does not abort the branch.
                        actionExtra = a_2.C(intent.getStringExtra("com.pelsavio.notificationcenter.model.PurchasedNotificationModel.EXTRA_ACTION"))
                    } catch (e: Exception) {
                        Log.e("d", "processIntent get action extra error : " + e.message)
                        actionExtra = 1
                    }
                    var url: String? = ""
                    try {
                        url = intent.getStringExtra("com.pelsavio.notificationcenter.model.PurchasedNotificationModel.EXTRA_URL")
                    } catch (e: Exception) {
                        Log.e("d", "processIntent get url extra error : " + e.message)
                    }

                    // A non-empty URL wins over the action value and opens a VIEW intent; in that
                    // case no flags are set on it.
                    if (!TextUtils.isEmpty(url)) {
                        Log.i("d", "processIntent with url : $url")
                        targetIntent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                    } else {
                        Log.i("d", "processIntent with action : " + a_2.x(actionExtra))
                        var isMainEntry = false
                        // OrdinalMapper.mapType picks the screen; any result outside 1 to 8 yields
                        // null, and nothing is started.
                        targetIntent = when (OrdinalMapper.mapType(actionExtra)) {
                            1 -> Intent(this, ReportMainActivity::class.java)
                            2 -> Intent(this, ContentShieldActivity::class.java)
                            3 -> Intent(this, SymeNixActivity::class.java)
                            4 -> Intent(this, ThreatScannerMain::class.java)
                            5 -> Intent(this, EvriVoActivity::class.java)
                            6 -> {
                                isMainEntry = true
                                Intent(this, MainActivity::class.java)
                            }
                            7 -> Intent(this, MitaRixActivity::class.java)
                            8 -> {
                                Log.i("d", "processIntent with url : $url")
                                Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                            }
                            else -> null
                        }
                        targetIntent?.let {
                            // Only MainActivity replaces the whole task, through NEW_TASK and
                            // CLEAR_TASK; every other mapped screen reuses an existing instance
                            // through SINGLE_TOP and CLEAR_TOP.
                            it.flags = if (isMainEntry)
                                (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            else
                                (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                    }
                    FireBaseTracker.getInstance(applicationContext).trackPurchasedNotificationClicked()
                    target = null
                }
                else -> {
                    // Covers every unlisted trigger, including 0 when "Trigger" is missing, so
                    // nothing is tracked or started.
                    target = null
                    targetIntent = null
                }
            }

            try {
                // The SSS deep-link parcel is copied onto whichever destination was chosen. The
                // catch takes any Throwable, so a parcel that cannot be read only drops the link
                // and does not stop the launch.
                if (targetIntent != null && intent.hasExtra("key_sss_deep_link")) {
                    targetIntent.putExtra("key_sss_deep_link",
                            intent.getParcelableExtra<SssDeepLinkData>("key_sss_deep_link"))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            // For example, trigger 11 keeps "LowMemoryBattery" and is reported, while trigger 9
            // set the label to null and skips this call.
            target?.let { FireBaseTracker.getInstance(applicationContext).trackFeatureNotiClick(it) }

            val showIap: Boolean
            // Example: trigger 10 with setup not complete starts the main entry here and sets
            // showIap to false, so the optimizer is never started. Trigger 41 in the same state
            // starts both, because it is exempt.
            if (showMainScreen) {
                val setupAccountCompleted = PreferenceHelper.getInstance(this).isSetupAccountCompleted()
                l0_2.x("Check need show Setup account:", setupAccountCompleted, TAG)
                if (!setupAccountCompleted) {
                    val mainIntent = Intent(this, TmmsSuiteComMainEntry::class.java)
                    mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(mainIntent)
                }
                showIap = setupAccountCompleted || trigger == 41
            } else {
                showIap = true
            }
            l0_2.x("Is iap completed:", showIap, TAG)
            // The && chain runs showPaymentStatusPopup only when checkPayment is set, so the popup
            // is shown only for the expired and promotion purchase paths. A true result means the
            // popup took over, and the destination is not started.
            if (showIap && targetIntent != null && (!checkPayment || !PaymentStatusNotifier.showPaymentStatusPopup(this))) {
                // The trigger number is added to the destination so it can tell which notification
                // opened it.
                targetIntent.putExtra("Trigger", trigger)
                startActivity(targetIntent)
            }
        }
        // Runs on every path, including when there are no extras or no destination, so the
        // launcher closes at once.
        finish()
    }

    /**
     * Maps a PMAC action to a destination, or to null when there is nothing to open. In-app buy
     * reuses the intent from d_2.m tagged from=pmac. URL, survey and renew actions decrypt the URL
     * extra. App update opens the threat scanner only when the threat-scan permission check
     * passes. Every other action returns null.
     */
    private fun getPmacIntent(action: PmacMessage.Action): Intent? {
        when (action) {
            PmacMessage.Action.INAPPBUY -> {
                return d_2.m(this, "tracked_launcher_iap", false).apply {
                    putExtra("from", "pmac")
                }
            }
            PmacMessage.Action.GOTOURL, PmacMessage.Action.SURVEY, PmacMessage.Action.RENEW -> {
                val enc = intent.getStringExtra("URL")
                // A missing or empty URL extra, or one that decrypts to an empty string, yields
                // null, so trigger 20 then starts nothing.
                if (TextUtils.isEmpty(enc)) return null
                try {
                    val url = enc?.let { AesUtil.decrypt(PmacMessage.MESSAGE_KEY, it, true) }
                    if (TextUtils.isEmpty(url)) {
                        return null
                    }
                    // A URL that is not a PMAC survey opens as a browsable VIEW intent in a new
                    // task. A survey URL opens the main entry with from_page 116 instead.
                    if (!SurveyManager.isUrlPmacSurvey(url)) {
                        // This local intent shadows the activity's intent only inside this block;
                        // the URL extra was already read from the activity's intent above.
                        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.data = Uri.parse(url)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        return intent
                    }
                    val intent = Intent(this, TmmsSuiteComMainEntry::class.java)
                    try {
                        intent.putExtra("from_page", 116)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return intent
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }
            PmacMessage.Action.APPUPD -> {
                // The permission check is called with 1; a false result is logged and no scanner
                // intent is made.
                if (!PermissionChecker.checkThreatScanPermission(this, 1)) {
                    AppLog.info(TAG, "not show since threat scan is disabled")
                    return null
                }
                // EXCLUDE_FROM_RECENTS keeps this scanner launch out of the recent-apps list, and
                // updateOnStart asks the scanner to update when it starts.
                return Intent(this, ThreatScannerMain::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    putExtra("updateOnStart", true)
                }
            }
            else -> return null
        }
    }

    companion object {

        /**
         * A single lookup shared by all instances and read only by trigger 15; a key with no entry
         * gives null there, which sends the branch to the purchase fallback.
         */
        @JvmField
        val featureDemoClasses = ClassLookup()

        @JvmField
        val TAG: String = SecurityUtils.getLogTag(TrackedLauncher::class.java)
    }
}
