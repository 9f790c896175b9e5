/*
 * Routes a click on a main-screen card to that card's screen or action, chosen by the integer
 * cardType fixed when the listener is built. The context is held only through a weak reference. A
 * second weak reference is set only when that context is a TmmsSuiteComMainEntry. Both are read
 * back through the context and activity getters on each click, so once the context has been
 * collected onClick just logs and returns. Every branch except the device-scan one reports a
 * card-click name to FireBaseTracker, most of them after opening their screen. A few branches
 * first change stored flags or check permission, an ongoing realtime scan or connectivity, and
 * card types not listed do nothing.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import ui.alert.RealtimeAlertUtil
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import app.lock4.AppLockPrefs
import com.bumptech.glide.d_2
import com.pelsavio.appmanager.ui.AppManagerActivity
import com.pelsavio.billingsecurity.ui.EvriVoActivity
import com.pelsavio.optimizer.ui.OptimizerMainEntry
import com.pelsavio.socialprivacyscanner.view.PrivacyScannerMainEntry
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.antimalware.scan.NetworkAlert4Cloud
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeatureDemoMainActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.SymeNixDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.WifiCheckerDemoActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ParentalControlsActivity
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity
import com.pelsavio.tmmssuite.consumer.scanner.threat.FirstScanAlert
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.ContentShieldActivity
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WebGuardDemoActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.PurchaseTriggerTracker
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity
import app.hub.flags.HubPrefs
import app.license.PaymentStatusNotifier
import logging.AppLog
import permission.PermissionChecker
import prefs.AppPrefs
import app.scan2.ScanAgent
import app.notify.SecurityUtil
import java.lang.ref.WeakReference

/**
 * cardType is a var and is read fresh on every click, so a holder can point one listener at a
 * different card without building a new one.
 */
class ClickDelegate(
    context: Context,
    var cardType: Int
) : View.OnClickListener {

    /**
     * Held weakly so the listener does not keep the context from being collected; it is also a
     * nullable var, and setting it to null makes every later click return early.
     */
    var contextRef: WeakReference<Context>? = WeakReference(context)
    /**
     * Stays null unless the constructor context is the main entry, so branches that go through
     * activity do nothing or fall back to defaults for other contexts.
     */
    var activityRef: WeakReference<TmmsSuiteComMainEntry>? = null

    init {
        if (context is TmmsSuiteComMainEntry) {
            activityRef = WeakReference(context)
        }
    }

    override fun onClick(v: View) {
        AppLog.logRed("MainClickListener", "onClick $cardType")

        // The getter dereferences the weak reference; this single check at the top decides whether
        // any branch runs at all.
        if (context == null) {
            AppLog.logOrange("MainClickListener", "onClick $cardType, context is null")
            return
        }

        // Assigned inside each branch that builds its own intent; the branches that open screens
        // through helper calls (7, 14, 28) never touch it.
        var intent: Intent
        when (cardType) {
            22 -> {
                intent = Intent(context, ContentShieldActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("web_guard")
            }
            1 -> {
                intent = Intent()
                // The scanner main screen opens when a scan is already active or the stored
                // first_scan_alart flag is true; otherwise FirstScanAlert is shown first. Example:
                // no active scan and the flag never written (default false) gives FirstScanAlert.
                if (ScanAgent.isActive() || AppPrefs.store.getBoolean("first_scan_alart", false)) {
                    intent.setClass(context!!, ThreatScannerMain::class.java)
                } else {
                    intent.setClass(context!!, FirstScanAlert::class.java)
                }
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("scan")
                TelemetryCollectionManager.securityScanCardClick()
            }
            23 -> {
                // Self-lock is switched back on in storage before the parental-controls screen
                // opens; the LDP branch below does the same before its screen.
                AppLockPrefs.setSelfLockDisabled(false)
                intent = Intent(context, ParentalControlsActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("parental_control")
            }

            5 -> {
                AppLockPrefs.setSelfLockDisabled(false)
                intent = Intent(context, LostDeviceProtectionActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("ldp")
            }
            3 -> {
                intent = Intent(context, WtpWifiCheckerActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("wifi_checker")
            }
            31 -> {
                intent = Intent(context, WifiCheckerDemoActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("demo_wc")
            }
            // Reports the same demo_wc name as card 31, so the two entry points look alike in this
            // event; cards 25 and 30 share demo_wg in the same way.
            26 -> {
                intent = Intent(context, WifiCheckerHowActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("demo_wc")
            }
            30 -> {
                intent = Intent(context, WebGuardDemoActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("demo_wg")
            }

            25 -> {
                intent = Intent(context, WebGuardHowActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("demo_wg")
            }

            27 -> {
                intent = Intent(context, FeatureDemoMainActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("demo_feature")
                // Stores that the user has opened the feature demo card, then records the tutorial
                // click in telemetry.
                AppPrefs.store.putBoolean("user_has_click_feature_card", true)
                TelemetryCollectionManager.tutorialCardClick()
            }

            7 -> {
                PrivacyScannerMainEntry.show(context!!, 0)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("privacy_scanner")
            }
            8 -> {
                // Three gates run in order before the device scan. Missing permission 1 shows
                // dialog 1008 on the main entry and stops. A running realtime scan shows the
                // conflict dialog and stops. Only then does connectivity pick the target screen.
                if (!PermissionChecker.hasPermission(context!!.applicationContext, 1)) {
                    activity!!.showDialog(1008)
                    return
                }
                if (RealtimeAlertUtil.isScanning()) {
                    AppLog.logRed("MainClickListener", "Yes,ManualScanConflictWithAU.")
                    RealtimeAlertUtil.showConflictDialog(context!!)
                    return
                }
                // activeNetworkInfo is null when there is no active network, and that case takes
                // the alert path just like a network that is neither connected nor connecting.
                val cm = context!!.applicationContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.activeNetworkInfo
                if (null != networkInfo && networkInfo.isConnectedOrConnecting) {
                    intent = Intent(context, DeviceScanActivity::class.java)
                    context!!.startActivity(intent)
                    // scanMode is changed only on the connected path, after the scan screen has
                    // been started.
                    SecurityUtil.scanMode = 1
                } else {
                    //goto alertUI
                    intent = Intent(context!!.applicationContext, NetworkAlert4Cloud::class.java)
                    intent.putExtra("alert_type", 2)
                    activity?.startActivityForResult(intent, 0)
                }
            }
            11 -> {
                // Whether this view has a tv_feature_name child decides the flow. When it is
                // found, the card's label text chooses the purchase source. When it is missing,
                // the action-required path in the else branch runs.
                val tv = v.findViewById<TextView>(R.id.tv_feature_name)
                // Assigned on every path below; true lets the payment-status popup take the place
                // of the purchase screen.
                val showPaymentStatus: Boolean
                if (tv != null) {
                    val featureName = tv.text.toString()
                    val resources = context!!.resources
                    // Each when branch compares the label with a localized string. It sets from
                    // for PurchaseTriggerTracker (null means no tracking) and yields the action
                    // name that is later put in the from extra. A label matching none of them
                    // gives an empty action and no tracking. Example: the wifi checker label
                    // yields action wifi_checker and from fromSafeSurfing.
                    val from: String?
                    val action =
                        when {
                            featureName == resources.getString(R.string.premium_security_scanner) -> {
                                from = null
                                AppLog.logRed("MainClickListener", " nothing")
                                "scan"
                            }
                            featureName == resources.getString(R.string.premium_virus_scanner) -> {
                                from = "fromVirusScanner"
                                ""
                            }
                            featureName == resources.getString(R.string.content_shield) -> {
                                from = null
                                AppLog.logRed("MainClickListener", " nothing")
                                "web_guard"
                            }
                            featureName == resources.getString(R.string.wifi_checker) -> {
                                from = "fromSafeSurfing"
                                "wifi_checker"
                            }
                            featureName == resources.getString(R.string.fraud_buster_title_new) -> {
                                from = "FromSymeNix"
                                "fraud_buster"
                            }
                            featureName == resources.getString(R.string.mainui_evrivo_feature) -> {
                                from = null
                                AppLog.logRed("MainClickListener", " nothing")
                                "evrivo"
                            }
                            featureName == resources.getString(R.string.antitheft_title) -> {
                                from = "fromLDP"
                                "ldp"
                            }
                            featureName == resources.getString(R.string.feature_fpsa) -> {
                                from = "fromFacebookScanner"
                                "sns"
                            }
                            featureName == resources.getString(R.string.optimizer_title) -> {
                                from = "fromSystemTuner"
                                "system_tuner"
                            }
                            featureName == resources.getString(R.string.app_manager) -> {
                                from = null
                                AppLog.logRed("MainClickListener", " nothing")
                                "app_manager"
                            }
                            featureName == resources.getString(R.string.parental_controls) -> {
                                from = null
                                AppLog.logRed("MainClickListener", " nothing")
                                "parental_control"
                            }
                            else -> {
                                from = null
                                AppLog.logRed("MainClickListener", " nothing")
                                ""
                            }
                        }

                    // Only labels with a non-null from are reported: virus scanner, wifi checker,
                    // fraud buster, antitheft, FPSA and optimizer.
                    if (from != null) {
                        PurchaseTriggerTracker.trackFrom(context!!, from)
                    }
                    // In opt-trial mode the intent comes from d_2.m with mainui_cards and the
                    // popup check is on. Otherwise PremiumFeaturesActivity opens with the card
                    // label as intent_extra_from and no popup check.
                    if (ABTest.isOptTrialMode(context!!)) {
                        intent = d_2.m(context!!, "mainui_cards", false)
                        showPaymentStatus = true
                    } else {
                        intent = Intent(context, PremiumFeaturesActivity::class.java)
                        intent.putExtra("intent_extra_from", featureName)
                        showPaymentStatus = false
                    }
                    // Applied to whichever intent was chosen, so both paths carry the action name,
                    // possibly an empty one.
                    intent.putExtra("from", action)
                } else {
                    AppLog.logRed("MainClickListener", "LICENSE_ACTION triggered by Action required")
                    ABTest.isOptTrialMode(context!!)
                    // Without the label view the d_2.m intent is always used, tagged
                    // main_action_required, with the popup check on.
                    intent = d_2.m(context!!, "mainui_cards", false)
                    intent.putExtra("from", "main_action_required")
                    showPaymentStatus = true
                }

                // Short-circuit order matters here. When showPaymentStatus is false the activity
                // starts without consulting the popup. When it is true, the activity starts only
                // if showPaymentStatusPopup returns false.
                if (!showPaymentStatus || !PaymentStatusNotifier.showPaymentStatusPopup(context!!)) {
                    context!!.startActivity(intent)
                }
                // Logged as purchase on every path through this branch, including when the popup
                // took the place of the screen.
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("purchase")
            }
            24 -> {
                // EvriVo clicks are reported through two different tracker events.
                FireBaseTracker.getInstance(context).trackMainUIPGMClick()
                intent = Intent(context, EvriVoActivity::class.java)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("pay_guard")
            }
            14 -> {
                OptimizerMainEntry.open(0, context!!)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("optimizer")
            }
            17 -> {
                // The main entry's appManagerMode selects the starting tab; with no main entry the
                // tab falls back to 0.
                val mode = activity?.appManagerMode ?: 0
                intent = Intent(context, AppManagerActivity::class.java)
                intent.putExtra("tab_tag", mode)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("app_manager")
            }

            28 -> {
                SymeNixActivity.show(context!!, 0)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("fraud_buster")
            }

            29, 32 -> {
                // Both card types open the same demo; the pager starts on page 1 when HubPrefs
                // includes call blocking, otherwise on page 0.
                val viewPagerIndex = if (HubPrefs.isIncludingCallblock) 1 else 0
                intent = Intent(context, SymeNixDemoActivity::class.java)
                intent.putExtra("page_index", viewPagerIndex)
                context!!.startActivity(intent)
                FireBaseTracker.getInstance(context).trackMainFeatureCardClick("demo_fb")
            }
            else -> return
        }
    }

    /**
     * Null when the delegate was built from a context other than TmmsSuiteComMainEntry, or once
     * that activity has been collected.
     */
    val activity: TmmsSuiteComMainEntry?
        get() = activityRef?.get()

    /**
     * Dereferenced on every access, so it is null once the referent is collected or contextRef has
     * been set to null.
     */
    val context: Context?
        get() = contextRef?.get()
}
