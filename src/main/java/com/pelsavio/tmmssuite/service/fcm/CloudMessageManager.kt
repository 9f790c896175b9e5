/*
 * Turns Firebase Cloud Messaging payloads into in-app navigation. A foreground message with both a
 * notification part and an "id" data key is shown by showNotification. Tapping it opens
 * FCMHandlingActivity, which passes the extras to dispatchActions. A background message's bundle
 * is parked in availableBundle and replayed later by handleBackgroundMsg. dispatchActions maps the
 * id to a screen, usually choosing between the feature screen and a fallback intent based on a
 * license or permission check. Setting availableBundle also records its id in actionId, which
 * shouldNotCheckLicenseInMainEntry reads once against the list that initialize fills.
 */
package com.pelsavio.tmmssuite.service.fcm

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import app.AppContextHolder
import app.Utils
import app.config.AppUtils
import permission.PermissionChecker
import app.hub.flags.HubPrefs
import app.license.LicenseUtils
import app.lock4.AppLockPrefs
import app.notice.manager.NotificationDispatcher
import app.misc2.NotificationHelper
import app.permission.PermissionCheckLambda
import app.notice.model.ReminderType
import app.remoteconfig.RemoteConfigManager
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity

import com.bumptech.glide.d_2
import com.google.firebase.messaging.RemoteMessage
import com.pelsavio.appreport.activity.ReportMainActivity
import com.pelsavio.billingsecurity.ui.EvriVoActivity
import com.pelsavio.optimizer.ui.OptimizerMainEntry
import com.pelsavio.socialprivacyscanner.view.PrivacyScannerMainEntry
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.CredentialLoginHelper
import com.pelsavio.tmmssuite.consumer.main.ui.PremiumFeaturesActivity
import com.pelsavio.tmmssuite.consumer.main.ui.RateDialogActivity
import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity
import com.pelsavio.tmmssuite.consumer.main.ui.WebGuardHowActivity
import com.pelsavio.tmmssuite.consumer.main.ui.WifiCheckerHowActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeatureDemoMainActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ParentalControlsActivity
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.ContentShieldActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

import java.util.ArrayList

object CloudMessageManager {
    private const val TAG = "CloudMessageManager"

    /**
     * Bundle and data key holding the action id; the same key carries the id in the notification's
     * tap intent extras.
     */
    const val KEY_ACTION_ID = "id"
    /**
     * Extra key for the address opened by the "browser_open_url" action.
     */
    private const val KEY_URL = "url"

    /**
     * Used as the system notification id, the PendingIntent request code and the dispatcher post
     * id, so each new foreground message replaces the previous one.
     */
    const val NOTIFICATION_ID = 10233

    // Background Msg check
    @JvmStatic
    var availableBundle: Bundle? = null
        set(value) {
            // Storing a bundle also copies its id into actionId, as an empty string when the
            // bundle has none. Assigning null leaves actionId untouched, so the id outlives the
            // bundle until shouldNotCheckLicenseInMainEntry consumes it.
            field = value
            if (value != null) {
                actionId = value.getString(KEY_ACTION_ID, "")
            }
        }

    /**
     * Last id seen through availableBundle, read and cleared only by
     * shouldNotCheckLicenseInMainEntry. dispatchActions declares a local of the same name and
     * never writes this field.
     */
    private var actionId: String = ""

    // A list which keeps all the cloud messages that should not refresh license info from Server.
    private val jumpGetLicenseIDList: ArrayList<String> = ArrayList()

    /**
     * Handling msg from a bundle, which will dispatch the internal actions.
     */
    @JvmStatic
    fun dispatchActions(activity: Activity, bundle: Bundle) {
        // Branches that do not start an activity themselves leave a tag in actFrom and an intent
        // here, and both are used after the when.
        var actFrom = ""
        var intent: Intent? = null

        Utils.logSevere("GCM Handling: 0, " + bundle.getString(KEY_ACTION_ID))

        val actionId = bundle.getString(KEY_ACTION_ID)
        // Only a non-empty id is tracked as a click. An empty id still reaches the when and ends
        // in its else branch, and a null id does nothing at all.
        if (actionId != null && actionId.isNotEmpty()) {
            FireBaseTracker.getInstance(activity).trackFCMNotiClick(actionId)
        }

        if (actionId != null) {
            when (actionId) {
                "app_pc" -> {
                    actFrom = "app_pc"
                    // An expired license routes to the d_2.m intent tagged "fcm_pc". Otherwise
                    // AppLockPrefs.setSelfLockDisabled(false) runs and ParentalControlsActivity
                    // opens directly, without the extras added at the end.
                    if (LicenseUtils.isExpired(AppContextHolder.context)) {
                        val isABTestOn = ABTest.isOptTrialMode(AppContextHolder.context)
                        // Both arms get the same d_2.m intent; the non-trial arm also adds an
                        // "intent_extra_from" label naming the feature.
                        intent = if (isABTestOn) {
                            d_2.m(activity, "fcm_pc", false)
                        } else {
                            d_2.m(activity, "fcm_pc", false)
                                .apply { putExtra("intent_extra_from", activity.getString(R.string.parental_controls)) }
                        }
                    } else {
                        AppLockPrefs.setSelfLockDisabled(false)
                        val i = Intent(activity, ParentalControlsActivity::class.java)
                        activity.startActivity(i)
                        return
                    }
                }
                "in_app_update" -> {
                    // Passes a -1 interval with the update handler and starts no screen.
                    RemoteConfigManager.fetchWithInterval(-1, PermissionCheckLambda.updateVersionHandler)
                    return
                }

                "browser_open_url" -> {
                    // The url comes from the same bundle; launchBrowserByUrl ignores a missing or
                    // empty one.
                    launchBrowserByUrl(activity, bundle.getString(KEY_URL))
                    return
                }

                "app_evrivo" -> {
                    actFrom = "app_evrivo"
                    // When numeric code 10 is not granted, the flow mirrors app_pc with the
                    // "fcm_pay_guard" tag; when it is granted, EvriVoActivity opens directly.
                    if (!PermissionChecker.isGranted(AppContextHolder.context, 10)) {
                        val isABTestOn = ABTest.isOptTrialMode(AppContextHolder.context)
                        intent = if (isABTestOn) {
                            d_2.m(activity, "fcm_pay_guard", false)
                        } else {
                            d_2.m(activity, "fcm_pay_guard", false)
                                .apply { putExtra("intent_extra_from", activity.getString(R.string.mainui_evrivo_feature)) }
                        }
                    } else {
                        val i = Intent(activity, EvriVoActivity::class.java)
                        activity.startActivity(i)
                        return
                    }
                }

                "app_fraud_buster" -> {
                    actFrom = "app_fraud_buster"
                    // Same expired-license gate as app_pc; a valid license opens SymeNixActivity
                    // through show instead.
                    if (LicenseUtils.isExpired(AppContextHolder.context)) {
                        val isABTestOn = ABTest.isOptTrialMode(AppContextHolder.context)
                        intent = if (isABTestOn) {
                            d_2.m(activity, "fcm_fraud_buster", false)
                        } else {
                            d_2.m(activity, "fcm_fraud_buster", false).apply { putExtra("intent_extra_from", activity.getString(R.string.fraud_buster_title_new)) }
                        }
                    } else {
                        // The second argument is 1 when HubPrefs.isIncludingCallblock is set, else
                        // 0.
                        SymeNixActivity.show(activity, if (HubPrefs.isIncludingCallblock) 1 else 0)
                        return
                    }
                }
                "app_systemtuner" -> {
                    actFrom = "app_systemtuner"
                    if (!PermissionChecker.isGranted(AppContextHolder.context, 5)) {
                        val isABTestOn = ABTest.isOptTrialMode(AppContextHolder.context)
                        intent = if (isABTestOn) {
                            d_2.m(activity, "fcm_system_tuner", false)
                        } else {
                            d_2.m(activity, "fcm_system_tuner", false).apply { putExtra("intent_extra_from", activity.getString(R.string.optimizer_title)) }
                        }
                    } else {
                        OptimizerMainEntry.open(6, activity)
                        return
                    }
                }
                "app_securityscan" -> {
                    actFrom = "app_securityscan"
                    if (!PermissionChecker.isGranted(AppContextHolder.context, 1)) {
                        // No trial-mode check here: a missing permission always queues
                        // PremiumFeaturesActivity with the scanner label.
                        intent = Intent(activity, PremiumFeaturesActivity::class.java)
                            .apply { putExtra("intent_extra_from", activity.getString(R.string.premium_security_scanner)) }
                    } else {
                        val i = Intent(activity, ThreatScannerMain::class.java)
                        activity.startActivity(i)
                        return
                    }

                }
                "app_report" -> {
                    // Report, features and settings open directly, with no gate and no from
                    // extras.
                    val i = Intent(activity, ReportMainActivity::class.java)
                    activity.startActivity(i)
                    return
                }


                "app_wificheck" -> {
                    actFrom = "app_wificheck"
                    if (!PermissionChecker.isGranted(AppContextHolder.context, 2)) {
                        val isABTestOn = ABTest.isOptTrialMode(AppContextHolder.context)
                        // In trial mode the how-to screen opens and returns at once, so no from
                        // extras are added; otherwise PremiumFeaturesActivity is queued for the
                        // shared launch.
                        if (isABTestOn) {
                            val i2 = Intent(activity, WifiCheckerHowActivity::class.java)
                            activity.startActivity(i2)
                            return
                        } else {
                            intent = Intent(activity, PremiumFeaturesActivity::class.java)
                                .apply { putExtra("intent_extra_from", activity.getString(R.string.wifi_checker)) }
                        }

                    } else {
                        val wtpWifiCheckerIntent = Intent(activity, WtpWifiCheckerActivity::class.java)
                        activity.startActivity(wtpWifiCheckerIntent)
                        return
                    }
                }
                "app_purchase" -> {
                    actFrom = "app_purchase"
                    ABTest.isOptTrialMode(AppContextHolder.context)
                    // Purchase has no license or permission gate and always falls through to the
                    // shared launch.
                    intent = d_2.m(activity, "fcm_app_purchase", false)
                }
                "app_webguard" -> {
                    actFrom = "app_webguard"
                    // Same trial-mode split as app_wificheck, using code 9 and the content shield
                    // screens.
                    if (!PermissionChecker.isGranted(AppContextHolder.context, 9)) {
                        val isABTestOn = ABTest.isOptTrialMode(AppContextHolder.context)
                        if (isABTestOn) {
                            val i2 = Intent(activity, WebGuardHowActivity::class.java)
                            activity.startActivity(i2)
                            return
                        } else {
                            intent = Intent(activity, PremiumFeaturesActivity::class.java)
                                .apply { putExtra("intent_extra_from", activity.getString(R.string.content_shield)) }
                        }

                    } else {
                        val i = Intent(activity, ContentShieldActivity::class.java)
                        activity.startActivity(i)
                        return
                    }
                }
                "app_snsprivacy" -> {
                    actFrom = "app_snsprivacy"
                    if (!PermissionChecker.isGranted(AppContextHolder.context, 4)) {
                        intent = Intent(activity, PremiumFeaturesActivity::class.java)
                            .apply { putExtra("intent_extra_from", activity.getString(R.string.feature_fpsa)) }
                    } else {
                        PrivacyScannerMainEntry.show(activity, 0)
                        return
                    }
                }
                "app_features" -> {
                    val i = Intent(activity, FeatureDemoMainActivity::class.java)
                    activity.startActivity(i)
                    return
                }
                "app_login" -> {
                    // An already logged-in user makes the message a silent no-op.
                    if (NetworkJobManager.getInstance(AppContextHolder.context).isLogin) {
                        return
                    }

                    CredentialLoginHelper(activity).startCredentialFlow(activity, null, "fcm")
                    return
                }
                "app_settings" -> {
                    val i = Intent(activity, SettingsActivity::class.java)
                    activity.startActivity(i)
                    return
                }
                "app_rating" -> {
                    // This local intent shadows the outer one. FLAG_ACTIVITY_CLEAR_TOP reuses a
                    // rating screen already in the task rather than stacking another.
                    val intent = Intent(activity, RateDialogActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("rate_extra_from", "FromAuto")
                    activity.startActivity(intent)
                    return
                }
                else -> {
                    // Unknown ids, including an empty one, are ignored.
                    return
                }
            }

            // Reached only by branches that assigned intent, which then gets "from" and
            // "is_from_cloud_msg" before launch.
            addInfoIntoIntent(intent, actFrom)
            activity.startActivity(intent)
        }
    }


    /**
     * Used for foreground messages only; returns without doing anything when no application
     * context is held.
     */
    private fun showNotification(title: String?, body: String?, actionId: String?, url: String?) {
        val context = AppContextHolder.context ?: return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The tap targets FCMHandlingActivity by class name and carries the action id and url so
        // it can call dispatchActions. NEW_TASK is needed because the start comes from outside an
        // activity.
        val openApp = Intent().apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra(KEY_ACTION_ID, actionId)
            putExtra(KEY_URL, url)
            setClassName(context, "com.pelsavio.tmmssuite.service.fcm.FCMHandlingActivity")
        }

        // openApp is handed to tagIntent before being wrapped, so any change it makes to the
        // intent is captured by the PendingIntent.
        NotificationHelper.tagIntent(NOTIFICATION_ID, title, body, openApp)

        // FLAG_UPDATE_CURRENT with a fixed request code overwrites the extras of any earlier
        // pending tap intent. FLAG_IMMUTABLE is added only from API 23, where the constant exists.
        val pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, openApp, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
        // On API 26 and later the notification is shown only if a channel with this id exists.
        val builder = NotificationCompat.Builder(context, "TMMS_FCM_MESSAGING_CHANNEL_SHOW_BADGE")
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentIntent(pendingIntent)

        // Set details
        NotificationHelper.tagBuilder(NOTIFICATION_ID, title, body, builder)
        AppUtils.updateNotificationIcon(1, builder, context)

        val notification = builder.build()
        notificationManager.notify(NOTIFICATION_ID, notification)

        // Receipt is tracked only after notify and only for a non-empty id.
        if (actionId != null && actionId.isNotEmpty()) {
            FireBaseTracker.getInstance(context).trackFCMNotiReceive(actionId)
        }

        // The post to NotificationDispatcher is skipped when title and body are both null or
        // empty; a null half becomes an empty string.
        if ((title != null && title.isNotEmpty()) || (body != null && body.isNotEmpty())) {
            NotificationDispatcher.instance.postConcatNotification(NOTIFICATION_ID, -1, title ?: "", body ?: "", true, true, false, false, "", "", openApp, true, ReminderType.RECOMMEND)
        }
    }

    /**
     * A null intent is a no-op.
     */
    private fun addInfoIntoIntent(intent: Intent?, actFrom: String) {
        intent?.let {
            it.putExtra("from", actFrom)
            it.putExtra("is_from_cloud_msg", true)
        }
    }

    @JvmStatic
    fun handleBackgroundMsg(activity: Activity) {
        // The bundle is copied and availableBundle is cleared before dispatching, so a later or
        // re-entrant call finds nothing to replay. actionId still keeps the id.
        if (this.isHandlingAvailable()) {
            val storedBundle = availableBundle
            if (storedBundle != null) {
                val bundle = Bundle()
                bundle.putAll(storedBundle)
                availableBundle = null

                dispatchActions(activity, bundle)
            }
        }
    }

    /**
     * Returns true only for a message with a notification part and an "id" data key, after showing
     * it. A null, data-only or id-less message returns false and is left to the caller. A missing
     * url becomes a null extra.
     */
    @JvmStatic
    fun handleRemoteMessage(remoteMessage: RemoteMessage?): Boolean {
        if (this.isHandlingAvailable() && remoteMessage != null && remoteMessage.notification != null) {
            if (remoteMessage.data.containsKey(KEY_ACTION_ID)) {
                Utils.logSevereTagged(TAG, "valid message received - FOREGROUND")

                val title = remoteMessage.notification?.title
                val body = remoteMessage.notification?.body
                showNotification(title, body, remoteMessage.data[KEY_ACTION_ID], remoteMessage.data[KEY_URL])
                return true
            }
        }
        return false
    }

    /**
     * Either FCM key alone is enough; a null intent, or one without extras, gives false.
     */
    @JvmStatic
    fun isCloudMessageReceived(intent: Intent?): Boolean {
        if (intent != null && intent.extras != null) {
            val extras: Bundle = intent.extras!!
            if (extras.containsKey("google.message_id") || extras.containsKey("google.sent_time")) {
                return true
            }
        }
        return false
    }

    /**
     * Must run before shouldNotCheckLicenseInMainEntry, otherwise the list is empty and that check
     * always returns false. Each call appends again, so repeated calls add duplicates, which
     * contains still handles.
     */
    @JvmStatic
    fun initialize() {
        jumpGetLicenseIDList.add("browser_open_url")
        jumpGetLicenseIDList.add("app_features")
        jumpGetLicenseIDList.add("app_report")
        jumpGetLicenseIDList.add("app_settings")
        jumpGetLicenseIDList.add("app_login")
        jumpGetLicenseIDList.add("app_purchase")
        jumpGetLicenseIDList.add("app_fraud_buster")
    }

    /**
     * Returns true if some extra from CloudMessageManager is handling,
     * else returns false.
     */
    private fun isHandlingAvailable(): Boolean {
        return true
    }

    private fun resetActionIDToEmpty() {
        actionId = ""
    }

    /**
     * Read-once: the id is cleared before the check. After availableBundle carried "app_login",
     * the first call returns true and the next returns false. An id such as "app_pc", which is not
     * in the list, returns false and is still cleared.
     */
    @JvmStatic
    fun shouldNotCheckLicenseInMainEntry(): Boolean {
        val tempActionId = actionId
        resetActionIDToEmpty()

        return tempActionId.isNotEmpty() && jumpGetLicenseIDList.contains(tempActionId)
    }

    /**
     * Only ActivityNotFoundException is caught, so a device without a handler for the url just
     * logs the stack trace.
     */
    private fun launchBrowserByUrl(activity: Activity, url: String?) {
        if (!url.isNullOrEmpty()) {
            try {
                with(Intent(Intent.ACTION_VIEW)) {
                    data = Uri.parse(url)
                    activity.startActivity(this)
                }
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
