/*
 * MitaRixAction is a two-argument callback whose fixed integer kind picks one permission, settings
 * or feature-launch action. invoke routes on kind. Kinds up to 14 cast the arguments to an
 * Activity and a numeric request code and go to runActivityAction. Kind 15 treats them as an
 * access token and an error message. Every other kind casts the first argument to a Context and
 * goes to runContextAction. The companion keeps one shared instance for each kind from 0 to 29,
 * and most context actions record a click label with FireBaseTracker after doing their work.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LifecycleObserver
import app.AppContextHolder
import app.Utils
import app.auth.AppAuthUtils
import app.config.AppPermissionUtils
import app.hub.flags.HubPrefs
import app.lock4.AppLockPrefs
import app.license.LicenseUtils
import app.onboarding.permission.PermissionLifecycleObserver
import com.pelsavio.billingsecurity.ui.EvriVoActivity
import com.pelsavio.optimizer.ui.OptimizerMainEntry
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ParentalControlsActivity
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanningResultActivity
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.ContentShieldActivity
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WebGuardDemoActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import dialog.config.MitaRixStore
import emoji.EmojiProviderResolver
import sellerel.EvriVoConcernCount
import store.DefaultStore
import consent.PermissionFragment
import helper.BroadcastHelper
import kotlin.jvm.internal.Ref

/**
 * Because kind never changes after construction, one instance always performs the same action and
 * can be shared by any number of callers; the Function2 shape lets it be passed wherever a
 * two-argument lambda is expected.
 */
class MitaRixAction(@JvmField val kind: Int) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        when {
            // The comparison also catches negative kinds. p2 must be a non-null Number, so passing
            // null or any other type throws here. For example, REQUEST_CONTACTS.invoke(activity,
            // 7) asks for READ_CONTACTS with request code 7.
            kind <= 14 -> runActivityAction(p1 as Activity, (p2 as Number).toInt())
            kind == 15 -> {
                // Both casts are nullable, so null arguments are accepted: a null or empty token
                // takes the error-logging branch and logs errorMsg, which may itself be null.
                val accessToken = p1 as String?
                val errorMsg = p2 as String?

                if (!accessToken.isNullOrEmpty()) {
                    Utils.logNoticeTagged("TMMS_SSS", "checkIDSStatus getAccessToken is ok")

                    // The token is handed to NetworkJobManager through the application-wide
                    // context; the arguments carry no Context for this kind.
                    NetworkJobManager.getInstance(AppContextHolder.context)
                        .getDarkWebMonitorCrossResource(accessToken)
                } else {
                    Utils.logNoticeTagged("TMMS_SSS", "checkIDSStatus getAccessToken err $errorMsg")
                }

            }
            else -> runContextAction(p1 as Context)
        }
    }

    /**
     * Called through invoke, this only sees kinds up to 14. If it is called directly with any
     * other kind, that kind falls to the final branch and opens the usage access settings screen.
     */
    fun runActivityAction(activity: Activity, requestCode: Int) {
        when (kind) {
            0, 1 -> {
                try {
                    // startActivity throws if no activity resolves the intent; the exception is
                    // caught and printed, so the caller carries on.
                    activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            2 -> {
                try {
                    val i = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    // The package URI points the overlay settings screen at this app's own entry,
                    // not the full app list.
                    i.data = Uri.parse("package:" + activity.getPackageName())
                    activity.startActivity(i)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            // The user's answer arrives in the activity's onRequestPermissionsResult with the same
            // requestCode.
            3 -> ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CALL_LOG), requestCode)
            4 -> ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), requestCode)
            5 -> AppPermissionUtils.grantDefaultCaller(activity)
            6 -> {
                // Activities that don't implement SymeNixPermissionHost are ignored. This
                // branch matches kind 13 except for the observer's first argument, which is 1 here
                // and 0 there.
                if (activity is SymeNixPermissionHost) {
                    // Hosts reaching this line must also be ComboPermissionsActivity instances,
                    // because the cast runs before the try block starts.
                    val comboActivity = activity as ComboPermissionsActivity
                    try {
                        val symeNixFragment = PermissionFragment()
                        // The fragment is recorded on the activity and the container is made
                        // visible before the transaction, so the container is shown by the time
                        // the fragment is attached.
                        comboActivity.fragment = symeNixFragment
                        comboActivity.binding.container.visibility = View.VISIBLE
                        // The holder is created empty and handed to the observer's constructor, so
                        // the observer can reach its own instance through it once element is
                        // assigned on the same line.
                        val observerRef = Ref.ObjectRef<PermissionLifecycleObserver?>()
                        observerRef.element = PermissionLifecycleObserver(1, symeNixFragment, observerRef)
                        // Registering the observer before commit means it is already attached when
                        // the fragment starts its lifecycle.
                        symeNixFragment.lifecycle.addObserver(observerRef.element as LifecycleObserver)
                        // replace removes whatever fragment is in the container first; commit only
                        // schedules the transaction, so the fragment attaches later on the main
                        // thread.
                        comboActivity.supportFragmentManager.beginTransaction()
                                .replace(
                                        R.id.fraud_buster_frag_container,
                                        symeNixFragment
                                )
                                .commit()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
            // Kinds 7 and 8 do the same thing and pass the caller's request code on unchanged.
            7, 8 -> EmojiProviderResolver.runScan(activity, requestCode)
            9 -> {
                try {
                    activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            // All three phone permissions go out in one request, so the result comes back in a
            // single callback under one requestCode.
            10 ->
                ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS),
                        requestCode
                )
            // This branch has no try block, unlike kinds 0–2 and 9, so an exception from
            // startActivity reaches the caller of invoke.
            11 -> {
                val i = Intent()
                i.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                i.data = Uri.parse("package:" + activity.packageName)
                activity.startActivity(i)
            }
            12 ->
                ActivityCompat.requestPermissions(activity, arrayOf(
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS
                ), requestCode)
            13 -> {
                if (activity is CallBlockPermissionHost) {
                    val comboActivity = activity as ComboPermissionsActivity
                    try {
                        val callBlockFragment = PermissionFragment()
                        comboActivity.fragment = callBlockFragment
                        comboActivity.binding.container.visibility = View.VISIBLE
                        val observerRef = Ref.ObjectRef<PermissionLifecycleObserver?>()
                        // Same steps as kind 6, but the host must implement
                        // CallBlockPermissionHost and the observer receives 0.
                        observerRef.element = PermissionLifecycleObserver(0, callBlockFragment, observerRef)
                        callBlockFragment.lifecycle.addObserver(observerRef.element as LifecycleObserver)
                        comboActivity.supportFragmentManager
                                .beginTransaction()
                                .replace(
                                        R.id.fraud_buster_frag_container,
                                        callBlockFragment
                                )
                                .commit()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
            else -> {
                // Kind 14 has no branch of its own, so it lands here along with any unmatched
                // kind.
                try {
                    activity.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Kinds 16 to 28 have their own branches; kind 29, and any other value passed in by a direct
     * call, takes the final branch.
     */
    fun runContextAction(context: Context) {
        when (kind) {
            16 -> {
                context.startActivity(Intent(context, ScanningResultActivity::class.java))

                // Tracking always uses the application-wide context, whatever context was passed
                // in.
                FireBaseTracker.getInstance(AppContextHolder.context).apply {
                    trackMitaRixActionClick("scan_result")
                }
            }
            17 -> {
                // The settings action string goes through BroadcastHelper.sendAction rather than a
                // direct startActivity call.
                BroadcastHelper.sendAction(context, Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)

                FireBaseTracker.getInstance(AppContextHolder.context).apply {
                    trackMitaRixActionClick("usb_debug")
                }
            }
            18 -> {
                // While the license is expired, nothing happens at all, not even click tracking;
                // kinds 19, 27 and the final branch use the same gate.
                if(!LicenseUtils.isExpired(AppContextHolder.context)){
                    // Self-lock is re-enabled by setting the disabled flag to false before the
                    // screen opens.
                    AppLockPrefs.setSelfLockDisabled(false)
                    context.startActivity(Intent(context, ParentalControlsActivity::class.java))

                    FireBaseTracker.getInstance(AppContextHolder.context).apply {
                        trackMitaRixActionClick("parental_control")
                    }
                }
            }
            19 -> {
                if(!LicenseUtils.isExpired(AppContextHolder.context)){
                    AppLockPrefs.setSelfLockDisabled(false)
                    context.startActivity(Intent(context, LostDeviceProtectionActivity::class.java))

                    FireBaseTracker.getInstance(AppContextHolder.context).apply {
                        trackMitaRixActionClick("ldp")
                    }
                }
            }
            20 -> {
                // Kinds 20, 21 and 22 differ only in the guide code passed to showGuide and the
                // tracking label; only 21 also reports to telemetry.
                EvriVoConcernCount.showGuide(303, context)

                FireBaseTracker.getInstance(AppContextHolder.context).apply {
                    trackMitaRixActionClick("notification_permission")
                }
            }
            21 -> {
                EvriVoConcernCount.showGuide(302, context)

                FireBaseTracker.getInstance(AppContextHolder.context).apply {
                    trackMitaRixActionClick("scan_notification")
                }

                // permissionSet runs after tracking; kinds 21 and 24 are the only ones that call
                // it.
                TelemetryCollectionManager.permissionSet()
            }
            22 -> {
                EvriVoConcernCount.showGuide(301, context)

                FireBaseTracker.getInstance(AppContextHolder.context).apply {
                    trackMitaRixActionClick("draw_over_permission")
                }
            }
            23 -> {
                OptimizerMainEntry.open(2, context)

                FireBaseTracker.getInstance(AppContextHolder.context).apply {
                    trackMitaRixActionClick("system_tuner")
                }
            }
            24 -> {
                // Same intent as kind 11, built from a plain Context, followed by tracking and a
                // telemetry report.
                val i = Intent()
                i.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                i.data = Uri.parse("package:" + context.packageName)
                context.startActivity(i)

                FireBaseTracker.getInstance(AppContextHolder.context).apply {
                    trackMitaRixActionClick("ignore_battery_optimizations")
                }

                TelemetryCollectionManager.permissionSet()
            }
            25 -> {
                context.startActivity(Intent(context, EvriVoActivity::class.java))

                FireBaseTracker.getInstance(AppContextHolder.context).apply {
                    trackMitaRixActionClick("pay_guard")
                }
            }

            26 -> {
                context.startActivity(Intent(context, ThreatScannerMain::class.java))

                FireBaseTracker.getInstance(AppContextHolder.context).apply {
                    trackMitaRixActionClick("real_time_scan")
                }


            }

            27 -> {
                if(!LicenseUtils.isExpired(AppContextHolder.context)){
                    context.startActivity(Intent(context, ContentShieldActivity::class.java))

                    FireBaseTracker.getInstance(AppContextHolder.context).apply {
                        trackMitaRixActionClick("web_guard")
                    }
                }
            }

            28 -> {
                // This is the only context action with no license check and no click tracking.
                WebGuardDemoActivity.launch(context)
            }


            else -> {
                // An expired license skips both the launch and the tracking.
                if(!LicenseUtils.isExpired(AppContextHolder.context)){
                    // check result 22 opens with type 1/0, 23 with type 2/1, anything else opens nothing
                    if (AppAuthUtils.isPartnerOnboardOrCht() && MitaRixStore.checkResult?.symeNixStatus == 22) {
                        DefaultStore.openSymeNix(context, if (HubPrefs.isIncludingCallblock) 1 else 0)
                    } else if (MitaRixStore.checkResult?.symeNixStatus == 22) {
                        DefaultStore.openSymeNix(context, if (HubPrefs.isIncludingCallblock) 1 else 0)
                    } else if (MitaRixStore.checkResult?.symeNixStatus == 23) {
                        DefaultStore.openSymeNix(context, if (HubPrefs.isIncludingCallblock) 2 else 1)
                    }

                    // The click is tracked even when the check result is missing or matches
                    // neither status. For example, a null checkResult opens nothing but still logs
                    // fraud_buster.
                    FireBaseTracker.getInstance(AppContextHolder.context).apply {
                        trackMitaRixActionClick("fraud_buster")
                    }
                }
            }
        }
    }

    /**
     * Each constant wraps the kind given in its constructor; a constant's name does not change
     * which branch runs.
     */
    companion object {
        @JvmField
        val OPEN_ACCESSIBILITY_A = MitaRixAction(0)

        @JvmField
        val OPEN_ACCESSIBILITY_B = MitaRixAction(1)

        @JvmField
        val OPEN_OVERLAY_PERMISSION = MitaRixAction(2)

        @JvmField
        val REQUEST_CALL_LOG = MitaRixAction(3)

        @JvmField
        val REQUEST_CONTACTS = MitaRixAction(4)

        /**
         * Kind 5 only calls AppPermissionUtils.grantDefaultCaller with the activity.
         */
        @JvmField
        val OPEN_APP_USAGE_OR_SECURITY = MitaRixAction(5)

        @JvmField
        val OPEN_FRAUD_BUSTER_A = MitaRixAction(6)

        @JvmField
        val RUN_SCAN_A = MitaRixAction(7)

        @JvmField
        val RUN_SCAN_B = MitaRixAction(8)

        @JvmField
        val OPEN_NOTIFICATION_LISTENER = MitaRixAction(9)

        @JvmField
        val REQUEST_CALL_PERMISSIONS = MitaRixAction(10)

        @JvmField
        val REQUEST_BATTERY_OPTIMIZATION_A = MitaRixAction(11)

        @JvmField
        val REQUEST_SMS_PERMISSIONS = MitaRixAction(12)

        @JvmField
        val OPEN_FRAUD_BUSTER_B = MitaRixAction(13)

        /**
         * Kind 14 has no branch of its own in runActivityAction, so this instance opens the usage
         * access settings screen.
         */
        @JvmField
        val OPEN_FRAUD_BUSTER_C = MitaRixAction(14)

        /**
         * The only kind that expects (String?, String?) arguments instead of an Activity or
         * Context.
         */
        @JvmField
        val CHECK_IDS_STATUS = MitaRixAction(15)

        @JvmField
        val OPEN_SCANNING_RESULT = MitaRixAction(16)

        @JvmField
        val OPEN_USB_DEBUG_SETTINGS = MitaRixAction(17)

        @JvmField
        val OPEN_PARENTAL_CONTROLS = MitaRixAction(18)

        @JvmField
        val OPEN_LOST_DEVICE_PROTECTION = MitaRixAction(19)

        @JvmField
        val OPEN_NOTIFICATION_PERMISSION = MitaRixAction(20)

        @JvmField
        val OPEN_SCAN_NOTIFICATION = MitaRixAction(21)

        @JvmField
        val OPEN_DRAW_OVER_PERMISSION = MitaRixAction(22)

        @JvmField
        val OPEN_SYSTEM_TUNER = MitaRixAction(23)

        @JvmField
        val REQUEST_BATTERY_OPTIMIZATION_B = MitaRixAction(24)

        @JvmField
        val OPEN_PAY_GUARD = MitaRixAction(25)

        @JvmField
        val OPEN_REAL_TIME_SCAN = MitaRixAction(26)

        @JvmField
        val OPEN_WEB_GUARD = MitaRixAction(27)

        @JvmField
        val OPEN_WEB_GUARD_DEMO = MitaRixAction(28)

        /**
         * Kind 29 reaches the final branch of runContextAction, which opens a screen based on the
         * stored check result.
         */
        @JvmField
        val OPEN_FRAUD_BUSTER_D = MitaRixAction(29)
    }
}
