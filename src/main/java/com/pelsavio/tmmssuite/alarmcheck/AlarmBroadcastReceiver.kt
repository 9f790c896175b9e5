/*
 * Handles the app's scheduled alarm broadcasts: onReceive reads the intent action and runs the
 * matching periodic job, from survey and promotion checks to license, location, hub and
 * pattern-update work. The PMAC, NPS, retention, license-notice, license-fetch and location
 * actions return right after their own block. Feature-log, cross-promotion, hub and unrecognised
 * actions fall through into a shared tail, which judges whether a pattern update is due, queries
 * purchases, runs a weekly license sync, records traffic, reports daily scan counts and re-arms
 * the update and report alarms. State lives in several key-value stores, read for last-run times
 * and counters and written back after each job so the next alarm can skip or reset it. Most jobs
 * re-register their own alarm through AlarmScheduler, so the chain of checks relies on those calls
 * being reached.
 */
package com.pelsavio.tmmssuite.alarmcheck

import app.alarm.AlarmScheduler
import app.alarm.ResultHandler
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.l0_2
import billing2.BillingManager
import billing2.IntroPriceChecker
import app.billing.events.BillingEventHandler
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.CommonWebView
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LocationServiceAlert
import com.pelsavio.tmmssuite.consumer.wtp.action.A11yStatusReceiver
import com.pelsavio.tmmssuite.license.LicenseAlertDialog
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.localsurvey.SurveyManager
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.DatabaseUtils
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.IMStatsTracker
import com.pelsavio.tmmssuite.tracker.TrackedLauncher
import com.pelsavio.tmmssuite.tracker.TrackerHelper
import app.AppContextHolder
import app.StreamPumpThread
import app.Utils
import app.config.MmkvHolder
import app.config.AppUtils
import app.config.ExpiryNotifier
import app.config.SipperBreakdown
import app.crypto.CipherUtil
import database.AppDatabaseProvider
import drs.DrsUtils
import emoji.EmojiProviderResolver
import app.feature.DataCollectWrapper
import symenix.FeedbackStore
import symenix.SymeNixLog
import app.hub.flags.HubPrefs
import app.hub.flags.PwmPackageHelper
import app.inappupdate.InAppUpdateHelper
import app.license.LicenseConstants
import app.license.LicenseUtils
import app.listener.RunnableTask
import location.LocationHelper
import app.notice.manager.NotificationDispatcher
import app.misc2.NotificationHelper
import notify.FeatureNotifier
import wellenia.ScanFlags
import prefs.AppPrefs
import app.promote.PromotePrefs
import app.notify.SecurityUtil
import app.notice.model.ReminderType
import app.remoteconfig.RemoteConfigManager
import app.scan2.ScanSettings
import app.scan2.ScanStats
import app.scan4.ScanRecordingStore
import app.security.VpnStatus
import app.traffic.TrafficRecording
import app.url.UrlUtils
import util.TagHelper
import util.VpnUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Open for subclassing, yet onReceive is final, so every subclass keeps this exact dispatch.
 */
open class AlarmBroadcastReceiver : BroadcastReceiver() {

    companion object {
        @JvmField
        val TAG: String = TagHelper.tagOf(AlarmBroadcastReceiver::class.java)
    }

    final override fun onReceive(context: Context?, intent: Intent?) {
        // A null context, intent or action ends the call before anything is logged or initialised.
        if (context == null || intent == null || intent.getAction() == null) {
            return
        }

        Utils.logNoticeTagged(TAG, "AlarmBroadcastReceiver onReceive " + intent.getAction())
        // Runs for every action before any branch, so the jobs below, including the
        // early-returning ones, all see it done.
        AppUtils.initialize(context)
        if ("com.pelsavio.tmmssuite.FEATURE_LOG_CHECK" == intent.getAction()) {
            val curTime: Long = System.currentTimeMillis()
            // The last-run key defaults to 0, so on the first alarm the elapsed time is the whole
            // epoch offset and the log starts; afterwards 43,200,000 ms must pass. The time is
            // saved only after the job is started.
            if (curTime - AppPrefs.mmkv.getLong("LastTimeFeatureLog", 0L) >= 12 * 60 * 60 * 1000) { // check every 12 hours
                NetworkJobManager.getInstance(context!!).startTelemetryFeatureLog()
                AppPrefs.mmkv.putLong("LastTimeFeatureLog", System.currentTimeMillis())
            }
        }

        // Adds the PMAC survey if eligible and tries to show its notification, then returns
        // without reaching the shared tail.
        if ("com.pelsavio.tmmssuite.PMAC_SURVEY_CHECK" == intent.getAction()) {
            Utils.logSevereTagged("TmmsSurvey", "pmac survey alarm triggered, try add to the list")
            SurveyManager.tryAddPmacSurvey()
            SurveyManager.tryShowNotification(true)
            return
        }

        if ("com.pelsavio.tmmssuite.NPS_SURVEY_CHECK" == intent.getAction()) {
            Utils.logSevereTagged(TAG, "nps survey daily check")
            // All four conditions must hold: never shown before, a positive stored time, that time
            // still in the future, and less than 86,400,000 ms away. With the time 5 hours ahead
            // the alarm is registered; at 30 hours ahead, or already past, only the log line runs.
            if (!PromotePrefs.promoteStore.getBoolean("cross_promote_ever_shown_before", false) && PromotePrefs.getPromoteNotificationTime() > 0 && PromotePrefs.getPromoteNotificationTime() > System.currentTimeMillis() && PromotePrefs.getPromoteNotificationTime() - System.currentTimeMillis() < 24 * 60 * 60 * 1000) {
                // set alarm when notification time in the next 24 hours.
                Utils.logSevereTagged(TAG, "set cross promotion alarm at: " + Date(PromotePrefs.getPromoteNotificationTime()))
                AlarmScheduler.registerCrossPromotionAlarm(context, PromotePrefs.getPromoteNotificationTime())
            } else {
                Utils.logSevereTagged(TAG, "not meet requirements: " + Date(PromotePrefs.getPromoteNotificationTime()))
            }
            // Survey upkeep runs whether or not the promotion alarm was set, and the NPS alarm is
            // re-registered before a survey is added, so the check keeps its schedule.
            SurveyManager.checkSurveyExpired()
            AlarmScheduler.registerNpsSurveyAlarm(context)
            SurveyManager.tryAddNpsSurvey(NetworkJobManager.getInstance(context).isFullLicense)
            SurveyManager.tryShowNotification(true)
            return
        }

        if ("com.pelsavio.tmmssuite.CROSS_PROMOTION_CHECK" == intent.getAction()) {
            Utils.logSevereTagged(TAG, "CROSS_PROMOTION_CHECK")
            val isShown = PromotePrefs.promoteStore.getBoolean("cross_promote_ever_shown_before", false)
            val isFirstTimeInstall = SipperBreakdown.instance.getBoolean("is_first_time_install", false)
            Utils.logSevereTagged(TAG, "cross promotion ever showed? $isShown, is first time install? $isFirstTimeInstall")
            // Only a trial user on a first-time install who never saw the promotion gets it; this
            // block has no return, so control continues into the later checks and the shared tail.
            if (!isShown && isFirstTimeInstall && NetworkJobManager.getInstance(context).isTrial) {
                Utils.logSevereTagged(TAG, "show notification")
                val notificationContent = context.applicationContext.getString(R.string.cross_promotion_popup_title)

                val builder = NotificationCompat.Builder(context.applicationContext, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
                builder.setContentTitle(context.getString(R.string.notification_ongoing))
                builder.setContentText(notificationContent)
                builder.setTicker(notificationContent)

                AppUtils.postNotification(1, builder, context)

                val statusIntent = Intent(context.applicationContext, TrackedLauncher::class.java)
                statusIntent.putExtra("Trigger", 31)

                // Resource entry names, not the localised texts, serve as tags, so the tags are
                // identical whatever the device language.
                val notificationName : String = context.resources.getResourceEntryName(R.string.notification_ongoing)
                val notificationKey : String = context.resources.getResourceEntryName(R.string.cross_promotion_popup_title)
                val id : Int = 34957
                // Builder and launch intent get the same id and tags, so a tap on the notification
                // can be matched to it; the intent also carries Trigger 31 to TrackedLauncher.
                NotificationHelper.tagBuilder(id, notificationName, notificationKey, builder)
                NotificationHelper.tagIntent(id, notificationName, notificationKey, statusIntent)

                // The request code equals the notification id. FLAG_UPDATE_CURRENT replaces the
                // extras of an existing PendingIntent with that code, and FLAG_IMMUTABLE,
                // available from API 23, stops other apps from changing the intent.
                val contentIntent = PendingIntent.getActivity(context, id, statusIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
                builder.setContentIntent(contentIntent)

                val notification = builder.build()

                // FLAG_AUTO_CANCEL removes the notification when the user taps it; it has to be
                // set on the built Notification, so it comes after build.
                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.notify(id, notification)

                FireBaseTracker.getInstance(context).trackFeatureNotiReceive("CrossPromote")
                // Besides the NotificationManager post, the same id, tags and intent go to
                // NotificationDispatcher as a RECOMMEND reminder.
                NotificationDispatcher.instance.postSimpleNotification(id, -1, notificationName, notificationKey, statusIntent, 1, true, ReminderType.RECOMMEND)
            }
        }
        if ("com.pelsavio.tmmssuite.RETENTION_CHECK" == intent.getAction()) {
            // Delegates entirely to ABTest and returns before the shared tail.
            ABTest.setRetentionNotification(context.applicationContext)
            return
        }
        // Besides the license alert, this branch hosts VPN promotion, usage telemetry and renewal
        // tracking, and it returns before the shared tail.
        if ("com.pelsavio.tmmssuite.NOTICE_LICENCE" == intent.getAction()) {
            Utils.logDebugTagged("VpnUtil", "setVpnPromoteNotification")
            if (FeatureNotifier.isVpnSupported()) {
                val prefs = AppPrefs.mmkv
                // The VPN promotion shows at most once. It needs VPN support, no active VPN
                // connection and no saved VPN profile, and the shown flag is set right after, so
                // later alarms skip it.
                if (!prefs.getBoolean("vpn_promote_notification_shown", false) && !VpnStatus.current.isConnected
                    && VpnUtil.getVpnProfiles(context).size == 0) {
                    Utils.logInfoTagged("VpnUtil", "setVpnPromoteNotification, condition matched")
                    FeatureNotifier.showNotification(context, R.string.content_shield_expand_notification_title,
                        R.string.content_shield_expand_notification_desc)
                    prefs.putBoolean("vpn_promote_notification_shown", true)
                }
            }
            // All counters are read and reset inside one lock on DatabaseUtils, so code that also
            // locks that class cannot add counts between the report and the reset.
            synchronized(DatabaseUtils::class.java) {
                FireBaseTracker.getInstance(context).trackBrowserUrlInfo(DatabaseUtils.browserInfo1,
                    DatabaseUtils.browserInfo2, DatabaseUtils.browserInfo3,
                    DatabaseUtils.browserInfo4)
                FireBaseTracker.getInstance(context).trackVpnUrlInfo(
                    DatabaseUtils.vpnInfo1,
                    DatabaseUtils.vpnInfo2,
                    DatabaseUtils.vpnInfo3
                )
                FireBaseTracker.getInstance(context).trackImInfo(
                    DatabaseUtils.imInfo1,
                    DatabaseUtils.imInfo2
                )
                DatabaseUtils.resetCounters()

                // These two values are read with get() and zeroed with set(0) here, separately
                // from resetCounters.
                FireBaseTracker.getInstance(context).trackVpnClientHelloInfo(
                    DatabaseUtils.clientHello1.get(),
                    DatabaseUtils.clientHello2.get()
                )
                DatabaseUtils.clientHello1.set(0)
                DatabaseUtils.clientHello2.set(0)
            }

            IMStatsTracker.flushStats()
            val appContext = context.applicationContext
            // Stats are flushed first. RunnableTask then runs on AsyncTask's shared background
            // executor and is given the application context rather than the receiver's.
            AsyncTask.execute(RunnableTask(appContext, "from_alarm", 10))

            // last_buy_time is 0 when no purchase awaits a renewal report. The three purchase keys
            // are cleared together after reporting, so each purchase is tracked once.
            val buySku = AppPrefs.mmkv.getLong("last_buy_time", 0L)
            if (buySku != 0L) {
                val isExpire = LicenseUtils.isExpired(context.applicationContext)
                if (!isExpire) {
                    // days is the trial length plus 7, as a Long, and the report fires only
                    // between days+1 and days+10 full days after purchase. With 30 trial days,
                    // days is 37, so the window runs from 38 to 47 days; a check outside it leaves
                    // the keys untouched.
                    val days = AppPrefs.mmkv.getInt("last_buysku_trialdays", 0) + 7.toLong()
                    val now = System.currentTimeMillis()
                    if (now - buySku > 1000 * 60 * 60 * 24 * (days + 1) && now - buySku < (days + 10) * 1000 * 60 * 60 * 24) {
                        FireBaseTracker.getInstance(context.applicationContext).trackOOTFirstRenew(AppPrefs.mmkv.getString("last_buy_sku", ""))
                        AppPrefs.mmkv.putLong("last_buy_time", 0L)
                        AppPrefs.mmkv.putString("last_buy_sku", "")
                        AppPrefs.mmkv.putInt("last_buysku_trialdays", 0)
                    }
                }
            }

            // goAsync must be called inside onReceive. The returned PendingResult keeps the
            // broadcast alive past this method, and it is handed to StreamPumpThread along with
            // this receiver.
            val pendingResult = goAsync()
            val asyncTask = StreamPumpThread(this, pendingResult)
            asyncTask.start()

            // the license alert is only shown when the alarm fires around 19:00
            val c = Calendar.getInstance()
            // daySeconds counts seconds since local midnight and showAt is 68,400. With the 30 s
            // tolerance the alert runs only from 18:59:31 to 19:00:29: at 19:00:10 the gap is 10
            // and passes, while at 19:01:00 the gap is 60 and only the warning is logged.
            val daySeconds = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)
            val showAt = 19 * 3600
            val duration = 30
            if (Math.abs(daySeconds - showAt) < duration) {
                ExpiryNotifier.notifyExpiry(2, context)
                val njm = NetworkJobManager.getInstance(context)
                // notifyExpiry has already run for every user in the window; the dialog is
                // considered only for users who are not logged in or have no auto-renew.
                if (!njm.isLogin || !njm.isAutoRenew) {
                    val info = ExpiryNotifier.getLicenseInfo(context)
                    if (info != null) {
                        val expireDay = ExpiryNotifier.daysUntilExpiry(info)
                        var shouldShowDialog: Boolean
                        // The result of n_2.D() picks the trigger days: when it is true only
                        // expireDay 0 shows the dialog, otherwise expireDay -8 does as well.
                        if (com.google.gson.internal.n_2.D()) {
                            shouldShowDialog = expireDay == 0
                        } else {
                            shouldShowDialog = expireDay == 0 || expireDay == -8
                        }
                        if (shouldShowDialog) {
                            // This local intent shadows the onReceive parameter for the rest of
                            // the block. FLAG_ACTIVITY_NEW_TASK is required because the activity
                            // is started from a non-activity context.
                            val intent: Intent? = Intent()
                            intent!!.putExtra("LICENSE_STATUS", info.bizType)
                            intent!!.putExtra("LICENSE_EXPIRE_DAY", expireDay)
                            intent!!.setClass(context, LicenseAlertDialog::class.java)
                            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                    }
                }
            } else {
                Utils.logSevereTagged(TAG, "AlarmBroadcastReceiver received license alarm at wrong time.")
            }
            // Re-registered on every pass, inside or outside the window, so the license notice
            // keeps recurring even after an off-time delivery.
            AlarmScheduler.registerLicenseNoticeAlarm(context)

            // The buffer is sent as one string and then emptied with setLength(0), so the next
            // pass sends only what was appended since.
            if (SymeNixLog.buffer.isNotEmpty()) {
                FireBaseTracker.getInstance(AppContextHolder.appContext).trackSymeNixSender(
                    SymeNixLog.buffer.toString()
                )
                SymeNixLog.buffer.setLength(0)
            }
            // The SMS counters are reported only when at least one scan happened, and all three
            // are zeroed afterwards, so each report covers the counts since the previous one.
            if (FeedbackStore.store.getInt(
                    "fraud_buster_sms_scan_num",
                    0
                ) > 0
            ) {
                FireBaseTracker.getInstance(AppContextHolder.appContext).trackSymeNixStats(
                    FeedbackStore.store.getInt(
                        "fraud_buster_sms_scan_num",
                        0
                    ),
                    FeedbackStore.store.getInt(
                        "fraud_buster_sms_safe_num",
                        0
                    ),
                    FeedbackStore.store.getInt(
                        "fraud_buster_sms_scam_num",
                        0
                    )
                )
                //reset all
                FeedbackStore.store.putInt("fraud_buster_sms_scan_num", 0)
                FeedbackStore.store.putInt("fraud_buster_sms_scam_num", 0)
                FeedbackStore.store.putInt("fraud_buster_sms_safe_num", 0)
            }
            // Same pattern for notification scans: report only when the scan count is positive,
            // then zero all three counters.
            if (FeedbackStore.store.getInt(
                    "notification_scan_num",
                    0
                ) > 0
            ) {
                FireBaseTracker.getInstance(AppContextHolder.appContext).trackNotiScanStats(
                    FeedbackStore.store.getInt(
                        "notification_scan_num",
                        0
                    ),
                    FeedbackStore.store.getInt(
                        "notification_scan_url_num",
                        0
                    ),
                    FeedbackStore.store.getInt(
                        "notification_scan_risk_num",
                        0
                    )
                )
                //reset all
                FeedbackStore.store.putInt("notification_scan_num", 0)
                FeedbackStore.store.putInt("notification_scan_url_num", 0)
                FeedbackStore.store.putInt("notification_scan_risk_num", 0)
            }

            return
        }
        // Refreshes the license once 172,800,000 ms (48 hours) have passed since
        // last_get_license_time, which this branch reads but does not write; a missing key reads
        // as 0, so the first alarm refreshes.
        if ("com.pelsavio.tmmssuite.FETCH_LICENSE" == intent.getAction()) {
            //check network status
            val networkHelper = DataCollectWrapper(context, 2)
            // The network state is read before the refresh and is used only to choose how the next
            // alarm is registered.
            val networkConnected = networkHelper.isNetworkConnected
            //refresh license
            if (System.currentTimeMillis() - AppPrefs.mmkv.getLong("last_get_license_time",
                    0L) >= 172800000L) {
                LicenseUtils.refreshLicense(context, false)
                // needSyncKey is cleared before the two jobs start, so a later alarm will not
                // queue them again.
                if (PreferenceHelper.getInstance(context).needSyncKey) {
                    PreferenceHelper.getInstance(context).needSyncKey = false
                    NetworkJobManager.getInstance(context).startChangeSuperKey(true)
                    NetworkJobManager.getInstance(context).startSyncPasword(true)
                }
            }
            //set network monitor and refresh alarm
            if (!networkConnected) {
                AlarmScheduler.registerFetchLicenseAlarm(context, true)
            } else {
                AlarmScheduler.registerFetchLicenseAlarm(context, false)
            }
            IntroPriceChecker.checkEligibility()
            return
        }
        if (intent.getAction() == "com.pelsavio.tmmssuite.LOCATION_SERVICE_CHECK") {
            Utils.logSevereTagged(TAG, "schedule next check a month later")
            // The next check is scheduled and stored before any eligibility test, so the chain
            // continues even for users who fail it; next_gps_check_time holds the same time as the
            // alarm.
            val reqNextMonth = System.currentTimeMillis() + LocationHelper.checkInterval
            Utils.logSevere("schedule gps service check at ${LocationHelper.formatCheckTime(reqNextMonth)}")
            AlarmScheduler.setLocationServiceAlarm(reqNextMonth)
            AppPrefs.mmkv.putLong("next_gps_check_time", reqNextMonth)

            val canCheckLdp: Boolean
            // Both the premium LDP service and premium eligibility are required; otherwise the
            // branch ends right after rescheduling.
            if (TrackerHelper.getNetworkJobManager()!!.isHaveLDPPremiumService() && TrackerHelper.isEligibleForPremium()) {
                canCheckLdp = true
            } else {
                canCheckLdp = false
            }
            l0_2.x("ldp can check locate service:", canCheckLdp, TAG)
            if (!canCheckLdp) {
                return
            }
            val enabled = LocationHelper.isLocationEnabled()
            l0_2.x("system location service enabled: ", enabled, TAG)
            // With location services off, LocationServiceAlert is started from the application
            // context, which is why FLAG_ACTIVITY_NEW_TASK is added.
            if (!enabled) {
                Utils.logSevereTagged(TAG, "show ldp location service enable notification")
                val alertContext = AppContextHolder.appContext!!
                val alertIntent = Intent()
                alertIntent.setClass(alertContext, LocationServiceAlert::class.java)
                alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                alertContext.startActivity(alertIntent)
            }
            return
        }
        if (intent.getAction() == "com.pelsavio.tmmssuite.HUB_NOTI_CHECK") {
            // The hub alarm is re-registered first, so it recurs whatever happens to the two
            // one-time notifications below.
            AlarmScheduler.registerHubNotificationAlarm(context)
            val hubPrefs = HubPrefs.mmkv
            val installNotificationShow = hubPrefs.getBoolean("install_notification_show", false)
            if (!installNotificationShow) {
                // The install notice is tried once base_time_for_hub is more than 172,800,000 ms
                // (48 hours) old. A missing key reads as -1, which makes the gap the whole current
                // time, so the check passes at once. The shown flag is written before the package
                // checks, so even a failed check uses up the one attempt.
                if (System.currentTimeMillis() - hubPrefs.getLong("base_time_for_hub", -1L) > 172800000L) {
                    Utils.logNoticeTagged("hub", "try show install notification")
                    hubPrefs.putBoolean("install_notification_show", true)
                    var showInstallNotification = false
                    // Requires the PWM check and both include flags. The notice is shown only when
                    // neither the first package nor PWM_PKG_JP is installed; a
                    // NameNotFoundException from getPackageInfo counts as not installed.
                    if (PwmPackageHelper.isPwmAvailable() && HubPrefs.isIncludingPwp && HubPrefs.isIncludingPwm) {
                        val pwpContext = AppContextHolder.appContext!!
                        val pwpInstalled = try {
                            pwpContext.packageManager.getPackageInfo("com.pelsavio.wifiprotection", 0) != null
                        } catch (e: PackageManager.NameNotFoundException) {
                            false
                        }
                        if (!pwpInstalled) {
                            val pwmContext = AppContextHolder.appContext!!
                            val pwmPackage: String? = PwmPackageHelper.PWM_PKG_JP
                            val pwmInstalled = try {
                                pwmPackage != null && pwmContext.packageManager.getPackageInfo(pwmPackage, 0) != null
                            } catch (e: PackageManager.NameNotFoundException) {
                                false
                            }
                            showInstallNotification = !pwmInstalled
                        }
                    }
                    if (showInstallNotification) {
                        // The notification is built only when the application context is set; with
                        // it null the block is skipped, though the shown flag has already been
                        // written.
                        AppContextHolder.appContext?.let {
                            val builder = NotificationCompat.Builder(it, "TMMS_HUB_NOTIFICATION_CHANNEL_SHOW_BADGE")
                            val installNotificationString = it.getString(R.string.hub_mobile_products_not_installed_noti)
                            builder.setContentText(installNotificationString)
                            val style = BigTextStyle()
                            style.bigText(installNotificationString)
                            builder.setStyle(style)
                            builder.setTicker(installNotificationString)
                            AppUtils.postNotification(1, builder, it)

                            // The launch intent comes from t_2.e(1). It shares id 30585 and the
                            // entry-name tag with the builder, and the name argument is empty
                            // because this notification sets no content title.
                            val statusIntent = androidx.work.t_2.e(1)
                            val desc = it.resources.getResourceEntryName(R.string.hub_mobile_products_not_installed_noti)
                            NotificationHelper.tagBuilder(30585, "", desc, builder)
                            NotificationHelper.tagIntent(30585, "", desc, statusIntent)
                            builder.setContentIntent(
                                PendingIntent.getActivity(it,
                                    30585,
                                    statusIntent,
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT))
                            val notification = builder.build()
                            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                            (it.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.notify(30585, notification)
                            FireBaseTracker.getInstance(it).trackFeatureNotiReceive("HubInstall")
                            TelemetryCollectionManager.hubNotificationInstallShow()
                            NotificationDispatcher.instance.postSimpleNotification(30585, -1, "", desc, statusIntent, 1, true, ReminderType.RECOMMEND)
                        }
                    }
                }
            }
            val padNotificationShow = hubPrefs.getBoolean("pad_notification_show", false)
            if (!padNotificationShow) {
                // The pad notice uses the same base time with 2,332,800,000 ms (27 days), read
                // from HubPrefs.mmkv, the same store as hubPrefs. Its flag is also set before the
                // license check, so it is tried only once.
                if (System.currentTimeMillis() - HubPrefs.mmkv.getLong("base_time_for_hub", -1L) > 2332800000L) {
                    Utils.logNoticeTagged("hub", "try show pad notification")
                    hubPrefs.putBoolean("pad_notification_show", true)
                    // Only a transferable license gets the pad notice; otherwise the spent flag is
                    // all that remains.
                    if (PwmPackageHelper.isTransferableLicense(context)) {
                        val builder = NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
                        val installNotificationString = context.getString(R.string.hub_other_device_desc)
                        val title = context.getString(R.string.hub_pad_noti_title)
                        builder.setContentText(installNotificationString)
                        val style = BigTextStyle()
                        style.bigText(installNotificationString)
                        builder.setStyle(style)
                        builder.setTicker(installNotificationString)
                        AppUtils.postNotification(1, builder, context)
                        builder.setContentTitle(title)
                        val occupiedIntent = androidx.work.t_2.e(2)
                        val njm = NetworkJobManager.getInstance(context)
                        Utils.logSevereTagged("hub", "building pad notification link")

                        // The query string holds account, credential and njm.latestAK. It is
                        // encrypted with CipherUtil.encryptEcb and then URL-encoded to fit the
                        // enc_data parameter, and ver is the current time in whole seconds.
                        val pre = String.format(Locale.ENGLISH, "account=%s&credential=%s&serial=%s", njm.account, njm.credential, njm.latestAK)
                        val padUrl = String.format(Locale.ENGLISH, "%s/index.html?enc_data=%s&pid=%s&ver=%d", "https://mpad.vendor.example", Uri.encode(CipherUtil.encryptEcb(pre)), njm.pid(), System.currentTimeMillis() / 1000)
                        Utils.logSevereTagged("hub", "padUrl built")
                        val webIntent = CommonWebView.createIntent(context, padUrl)
                        webIntent.putExtra("EXTRA_TITLE", context.getString(R.string.protect_another_device))

                        val desc = context.resources.getResourceEntryName(R.string.hub_pad_noti_title)
                        val content = context.resources.getResourceEntryName(R.string.hub_other_device_desc)
                        // Both candidate intents are tagged, so whichever one is chosen below
                        // carries the id and tags.
                        NotificationHelper.tagIntent(30587, desc, content, occupiedIntent)
                        NotificationHelper.tagIntent(30587, desc, content, webIntent)
                        NotificationHelper.tagBuilder(30587, desc, content, builder)

                        // hasAvailableSeatsForPad picks the target: true opens the intent from
                        // t_2.e(2), false the web page. The same choice goes to
                        // NotificationDispatcher, so both posts open the same screen.
                        val contentIntent = PendingIntent.getActivity(context, 30587, if (HubPrefs.hasAvailableSeatsForPad) occupiedIntent else webIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
                        builder.setContentIntent(contentIntent)
                        val mBuilder = builder.build()
                        mBuilder.flags = mBuilder.flags or Notification.FLAG_AUTO_CANCEL
                        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.notify(30587, mBuilder)
                        FireBaseTracker.getInstance(context).trackFeatureNotiReceive("HubPad")
                        TelemetryCollectionManager.hubNotificationPADShow()
                        NotificationDispatcher.instance
                            .postSimpleNotification(
                                30587,
                                -1,
                                desc,
                                content,
                                if (HubPrefs.hasAvailableSeatsForPad) occupiedIntent else webIntent,
                                1,
                                true,
                                ReminderType.RECOMMEND
                            )
                    }
                }
            }
        }

        // Start of the shared tail, which runs only for actions that did not return.
        // Pattern-update scheduling here runs only while SecurityUtil reports protection active.
        if (SecurityUtil.isProtectionActive()) {
            val statsStore = ScanStats.statsStore
            val isUpdateNeverExecuted = statsStore.decodeBool("is_update_never_executed", true)

            var canThisScheduleCheckUpdate = false

            // is_update_never_executed defaults to true, so a store that never recorded an update
            // makes the first pass due.
            if (isUpdateNeverExecuted) {
                val logMsg = "Do Schedule update, because pattern never update."
                Utils.logNoticeTagged("UpdatePattern", logMsg)
                canThisScheduleCheckUpdate = true
            } else {
                val lastUpdateDate =
                    statsStore.decodeString("last_auto_update_start_time", "0") ?: "0"

                val updateSuccess = statsStore.decodeBool("last_auto_update_result", true)
                // A failed last run makes this pass due regardless of date; the date is checked
                // only after a success.
                if (!updateSuccess) {
                    val logMsg = "Do Schedule update, because last schedule is failed."
                    Utils.logNoticeTagged("UpdatePattern", logMsg)
                    canThisScheduleCheckUpdate = true
                } else if (lastUpdateDate.isNotEmpty() && lastUpdateDate != "0") {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    try {
                        // yyyy-MM-dd parses to local midnight of that day, so the interval runs
                        // from midnight rather than from when the update started. A date two days
                        // back, checked at 10:00, gives 58 hours, which is due if the configured
                        // interval is 24 hours.
                        val updateDate = simpleDateFormat.parse(lastUpdateDate)
                        val curDate = Date()
                        val interval = curDate.time - updateDate.time

                        val scheduledInterval = ScanSettings.getAutoUpdateInterval()

                        val logMsg = "Scheduled Update: interval:$interval, scheduledInterval :${
                            scheduledInterval / 1000 / 60
                        } minutes"

                        Utils.logNoticeTagged("UpdatePattern", logMsg)

                        // Due once the elapsed time reaches the interval; an exactly equal value
                        // counts as due.
                        canThisScheduleCheckUpdate = if (interval < scheduledInterval) false else true
                        val logMsg2 =
                            "Scheduled Update should start? : ${canThisScheduleCheckUpdate}"
                        Utils.logNoticeTagged("UpdatePattern", logMsg2)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        // An unparsable date makes the pass not due, unlike an empty or "0" date,
                        // which makes it due.
                        canThisScheduleCheckUpdate = false
                    }
                } else {
                    val logMsg = "Do Schedule update, because schedule Update start time is not set."
                    Utils.logNoticeTagged("UpdatePattern", logMsg)
                    canThisScheduleCheckUpdate = true
                }
            }

            if (canThisScheduleCheckUpdate) {
                // When scanning is off, the run is recorded as failed, the network-failure flag is
                // set, the provider is refreshed and autoSyncEnabled is cleared. When scanning is
                // on, the flag is cleared and the provider is refreshed only if initDatabase
                // returns true.
                if (!SecurityUtil.isScanEnabled(context)) {
                    ScanStats.setLastAutoUpdateResult(false)
                    statsStore.encode("is_last_auto_update_failed_by_network", true)

                    EmojiProviderResolver.refreshProvider()
                    ScanFlags.autoSyncEnabled = false
                } else {
                    statsStore.encode("is_last_auto_update_failed_by_network", false)
                    if (AppDatabaseProvider.initDatabase(context, 1, false)) {
                        EmojiProviderResolver.refreshProvider()
                    }
                }
            }
        }
        // Runs for every action that did not return: feature log, cross promotion, hub checks and
        // any unrecognised action.
        EmojiProviderResolver.syncProviders()

        BillingManager.queryPurchases(null, BillingEventHandler.PURCHASE_RENEWAL)

        val njm = NetworkJobManager.getInstance(context)
        val lastSyncTime = AppPrefs.mmkv.getLong("last_license_sync_time", -1L)
        // && binds tighter than ||, so a sync is needed when the GSF check fails, or when both GCM
        // and C2DM registration are still needed.
        val needSync = !UrlUtils.isGsfInstalled(context!!) || njm.isNeedToRegisterGCM && njm.isNeedToRegisterC2DM

        // 604,800,000 ms is 7 days. A missing time reads as -1, so the first pass syncs, and the
        // time is saved before the refresh, so a failed refresh waits another week.
        if (needSync && lastSyncTime + 604800000L < System.currentTimeMillis()) {
            Utils.logSevereTagged(LicenseConstants.TAG, "start weekly license sync with server")
            AppPrefs.mmkv.putLong("last_license_sync_time", System.currentTimeMillis())
            LicenseUtils.refreshLicense(context!!, false)
        }

        // The pending flag is only read here, never cleared; the notification is given the
        // application context.
        if (MmkvHolder.store.decodeBool("is_a11y_notification_pending", false)) {
            A11yStatusReceiver.showA11yLostNotification(AppContextHolder.appContext)
        }

        InAppUpdateHelper.remindIfDue()

        //reset alarm according to the network status
        val dataCollectWrapper = DataCollectWrapper(context, 2)
        AlarmScheduler.registerUpdateAlarm(context, !dataCollectWrapper.isNetworkConnected)

        if (DrsUtils.isReportDue()) {
            NetworkJobManager.getInstance(context).startDRSGetToken()
        }

        // A null result from recordTraffic skips the traffic report.
        val dailyStats = TrafficRecording.recordTraffic()
        if (dailyStats != null) {
            FireBaseTracker.getInstance(AppContextHolder.appContext).trackDailyTrafficUsage(
                dailyStats
            )
        }

        //report scan log once a day
        val scanStore = ScanRecordingStore.store
        // Each store access is wrapped, so a failing read falls back to 0 and a failing write is
        // only logged; a failed read of last_report leaves 0, which makes the report due.
        val curTime = System.currentTimeMillis()
        var lastReport: Long = 0
        try {
            lastReport = scanStore.decodeLong("last_report", 0L)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        if ((curTime - lastReport) > 24 * 60 * 60 * 1000) {
            var targets_scanned: Int = 0
            try {
                targets_scanned = ScanRecordingStore.store.decodeInt("targets_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            var virus_scanned: Int = 0
            try {
                virus_scanned = ScanRecordingStore.store.decodeInt("virus_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            var high_privacy_scanned = try {
                ScanRecordingStore.store.decodeInt("high_privacy_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
                0
            }

            var medium_privacy_scanned = try {
                ScanRecordingStore.store.decodeInt("medium_privacy_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
                0
            }

            var low_privacy_scanned = try {
                ScanRecordingStore.store.decodeInt("low_privacy_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
                0
            }

            // A report needs scanned targets and at least one finding count, and last_report is
            // written only then. The counters are zeroed on every due pass: with 5 targets and no
            // findings nothing is sent, the counts are cleared and last_report keeps its old
            // value, so the next alarm enters this block again.
            if (targets_scanned != 0 && (virus_scanned != 0 || high_privacy_scanned != 0 || medium_privacy_scanned != 0 || low_privacy_scanned != 0)) {

                val lastReportTime = System.currentTimeMillis()
                try {
                    scanStore.encode("last_report", lastReportTime)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                FireBaseTracker.getInstance(AppContextHolder.appContext).trackScanStatistics(
                    targets_scanned, virus_scanned, high_privacy_scanned, medium_privacy_scanned, low_privacy_scanned
                )
            }
            try {
                ScanRecordingStore.store.encode("targets_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            try {
                ScanRecordingStore.store.encode("virus_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            try {
                ScanRecordingStore.store.encode("high_privacy_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            try {
                ScanRecordingStore.store.encode("medium_privacy_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            try {
                ScanRecordingStore.store.encode("low_privacy_scanned", 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        RemoteConfigManager.fetchWithInterval(-1L, ResultHandler(0))

        // The report alarm is re-armed as the last step of the shared tail, which is reached only
        // when no earlier branch returned.
        AlarmScheduler.registerReportAlarm(context)
    }
}
