/*
 * Reacts to system broadcasts for boot, quick boot, clock, time zone and locale changes, but only
 * once the EULA has been accepted. Clock, zone and locale changes re-register the update,
 * periodic, daily and scheduled alarms. Boot actions instead run the one-time service init, clear
 * a SIM lock and may upload the reboot location. Clock and zone changes can also post a reminder
 * to users who have not logged in, and each of these five actions pulls stored times that lie in
 * the future back to now. Any intent that passes the early checks ends by initialising
 * ServiceConfig strings and handing a plain intent to NetworkCommunicationService.
 */
package com.pelsavio.tmmssuite.consumer.service;

import app.AppContextHolder;
import app.DeviceUtils;
import app.Utils;

import debug.DebugLog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat.Builder;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.broadcast.IntroPriceNoticeCheckWorker;
import com.pelsavio.tmmssuite.consumer.MainService;
import com.pelsavio.tmmssuite.consumer.antitheft.receiver.UploadRebootLocationReceiver;
import com.pelsavio.tmmssuite.service.NetworkCommunicationService;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.service.ServiceConfig;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;

import app.ralvelix.RalveLixParser;

import services.AppServiceLocator;

import database.AppDatabaseProvider;

import app.notice.manager.NotificationDispatcher;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.scan2.ScanStats;

import kotlinx.serialization.json.internal.a_2;

import sss.ResultUtils;

import prefs.AppPrefs;

import app.alarm.AlarmScheduler;

import app.security.SecurityUtils;

import app.config.AppUtils;
import app.config.ExpiryNotifier;

import permission.PermissionChecker;

import app.misc2.NotificationHelper;
import app.misc2.UnlockAllEvent;

import app.valrirex.ValriRexUtils;


import schedule.EmojiProviderResolver;

import update.UpdateVirutualList;

import bus.AsyncRunner;
import events.CoroutineScopes;
import events.EventBus;

import app.notice.model.ReminderType;

public class TmmsBootReceiver extends BroadcastReceiver {

	public static final String TAG = SecurityUtils.getLogTag(TmmsBootReceiver.class);
	/**
	 * Process-wide flag that nothing here clears, so once initService sets it, later boots within
	 * the same process skip the setup notification.
	 */
	public static boolean serviceStarted = false;

	/**
	 * Refreshed from the singleton on each onReceive and passed to the static helpers below.
	 */
	public NetworkJobManager jobManager;

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		Utils.logSevereTagged(TAG, "onReceive_consumer");

		// A null context, intent or action ends handling silently, as does an unaccepted EULA
		// below. None of the later work runs then, including the NetworkCommunicationService start
		// at the end.
		if (context == null) {
			return;
		}
		if (intent == null) {
			return;
		}
		if (intent.getAction() == null) {
			return;
		}

		if(!PreferenceHelper.getInstance(context).getEulaAccepted()) {
			return;
		}

		Utils.logSevereTagged(TAG, intent.getAction());
		jobManager = NetworkJobManager.getInstance(context);
		PreferenceHelper.getInstance(context);
		// A null manager also stops everything, since initService and registerUpdateIfEnabled both
		// need it.
		if (jobManager == null) {
			return;
		}

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			MMKV defaultMMKV = AppPrefs.prefs;
			// The reboot marker is cleared only on a full boot; a quick boot leaves it as it is.
			boolean isReboot = defaultMMKV.getBoolean("yamato_reboot_device", false);
			if (isReboot) {
				defaultMMKV.putBoolean("yamato_reboot_device", false);
			}
		}

		if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
			Utils.logNoticeTagged("TIME_SET received", "Time set as " + System.currentTimeMillis());
			// Only a clock change reschedules the intro price check worker; a zone change does
			// not.
			IntroPriceNoticeCheckWorker.Companion.schedule();
		}

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
				|| intent.getAction().equals(
				"android.intent.action.QUICKBOOT_POWERON")
				|| intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
				|| intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)
				|| intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
			// Boot and quick boot skip alarm registration here, so only clock, zone and locale
			// changes re-register the four alarms.
			if (!intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) &&
					!intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")) {
				registerUpdateIfEnabled(context, jobManager);
				AlarmScheduler.registerPeriodicAlarm(context);
				AlarmScheduler.registerDailyAlarm(context);
				AlarmScheduler.registerScheduledAlarm(context, false);
			}

			if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
					|| intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				// The reminder needs all of these: feature check 3 passes, license info exists,
				// the user is not logged in and a first log-on time is stored.
				if (PermissionChecker.isFeatureEnabled(context, 3)) {
					// remind users who have not logged in yet
					String expiryTag = ExpiryNotifier.TAG;
					NetworkJobManager manager = NetworkJobManager.getInstance(context);
					NetworkJobManager.LicenseInformation information = ExpiryNotifier.getLicenseInfo(context);
					Utils.logSevereTagged(expiryTag, "setLDPNotification");
					if (information != null) {
						if (!PreferenceHelper.getInstance(context).getEulaAccepted()) {
							Utils.logWarningTagged(expiryTag, "Still not login!");
						} else if (manager.isLogin()) {
							Utils.logSevereTagged(expiryTag, "User have already logged in");
						} else {
							long firstLogTime = AppPrefs.prefs.getLong("first_log_on_time", -1L);
							if (firstLogTime == -1L) {
								Utils.logSevereTagged(expiryTag, a_2.m("firstLogTime = ", firstLogTime));
							} else {
								// Gives whole days since first log-on by integer division of the
								// elapsed milliseconds by 86400000, the milliseconds in a day. For
								// example, 4.5 days elapsed gives 388800000 / 86400000 = 4, which
								// shows the notice, while 3.9 or 5.0 days give 3 or 5 and only
								// log.
								int day = (int) ((new Date().getTime() - firstLogTime) / 86400000);
								// The count must equal exactly 4, so the notice appears only if a
								// clock or zone change arrives during that day.
								if (day == 4) {
									Utils.logSevereTagged(expiryTag, "Show LDP Notification");
									String message = context.getString(R.string.no_account_10_day);
									Intent launchIntent = new Intent(context, TrackedLauncher.class);
									launchIntent.putExtra("Trigger", 9);
									String resourceEntryName = context.getResources()
											.getResourceEntryName(R.string.no_account_10_day);
									// The same id, 40000, is used as request code, tag and
									// notification id, so a repeat replaces the earlier notice
									// instead of adding a second one.
									NotificationHelper.tagIntent(40000, "", resourceEntryName, launchIntent);
									PendingIntent pendingIntent = PendingIntent.getActivity(context, 40000, launchIntent,
											Build.VERSION.SDK_INT >= 23 ? 201326592 : 134217728);
									NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
									Builder builder = new Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE");
									builder.setTicker(message);
									AppUtils.applyNotificationStyle(2, builder, context);
									AppUtils.setNotificationContent(builder, null, message, pendingIntent);
									NotificationHelper.tagBuilder(40000, "", resourceEntryName, builder);
									Notification notification = builder.build();
									notification.flags = 16;
									notification.contentIntent = pendingIntent;
									notificationManager.notify(40000, notification);
									// The notice is posted directly above and also handed to
									// NotificationDispatcher with the same id and launch intent.
									NotificationDispatcher.instance.postSimpleNotification(40000, -1, "", resourceEntryName, launchIntent, 1, true, ReminderType.RECOMMEND);
								} else {
									Utils.logSevereTagged(expiryTag, DebugLog.concat("day = ", day));
								}
							}
						}
					}
				}
			}

			try {
				// check last schedule update time when entry boot
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				int buildTime = UpdateVirutualList.buildTime;
				String beginDateStr = ScanStats.INSTANCE.getStatsStore().getString("last_auto_update_start_time", "0");
				beginDateStr = (beginDateStr != null) ? beginDateStr : "0";
				// parse yields the start of the stored day in the local zone. A stored value that
				// does not fit yyyy-MM-dd makes parse throw, and because both checks share this
				// try, that also skips the license sync check below.
				long lastScheUpdateTime = formatter.parse(beginDateStr).getTime();
				long todayTime = new Date().getTime();

				// A start date later than now, as after the clock is set back, triggers the
				// schedule reset.
				if (lastScheUpdateTime > todayTime) {
					Utils.logVerboseTagged(TAG, "Last schedule pattern update time is later than now, reset it to now");
					EmojiProviderResolver.reset();
				}

				MMKV defaultMMKV = AppPrefs.prefs;
				long lastLicenseSyncTime = defaultMMKV.getLong("last_license_sync_time", -1L);
				// A license sync time in the future is likewise set to the current time; a
				// negative value or the -1 default is left untouched.
				if (lastLicenseSyncTime > todayTime) {
					defaultMMKV.putLong("last_license_sync_time", todayTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Locale changes also reload the database held by AppDatabaseProvider.
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				int buildTime = UpdateVirutualList.buildTime;
				List vulnerabilityInfo = RalveLixParser.vulItems;
				AppDatabaseProvider.getInstance().reload();
			}
		}

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
				|| intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")) {

            AppContextHolder.ready = true;

            Utils.logSevereTagged(TAG, "start Service_consumer");

            // initService is static and synchronized, so its one-time setup runs at most once per
            // process even if boot and quick boot both arrive.
            initService(context, jobManager, intent.getAction());

            Utils.logSevereTagged(TAG,
                    "need lock:" + ResultUtils.getLockStatus());
            // A SIM lock left from before the reboot is cleared, and UnlockAllEvent is posted on
            // both event buses so listeners on either one see the unlock.
            if (ResultUtils.isLockedBySim()) {
                Utils.logSevereTagged(TAG, "locked by sim, clear lock flag");
                Utils.logSevereTagged("TMMSLDP", "boot receiver, locked by sim, clear lock flag");
                // clear lock flag
                ValriRexUtils.unlockSim(true);
                EventBus.post(CoroutineScopes.getEventBus(), new UnlockAllEvent());
                AsyncRunner.post(AppServiceLocator.getEventBus(), new UnlockAllEvent());
            } else {
                Utils.logSevereTagged(TAG,
                        "need lock:" + ResultUtils.getLockStatus());
            }


            // With airplane mode on, the SIM lock task is not started: any SIM lock is cleared
            // again and the reboot location is uploaded at once.
            if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
				Utils.logWarningTagged(TAG, "airplane mode is on, don't start sim card lock task now");
				if(ResultUtils.isLockedBySim()) // clear lock flag
				{
					ValriRexUtils.unlockSim(true);
					EventBus.post(CoroutineScopes.getEventBus(), new UnlockAllEvent());
					AsyncRunner.post(AppServiceLocator.getEventBus(), new UnlockAllEvent());
				}
                UploadRebootLocationReceiver.uploadRebootLocation(context);
            } else {
                boolean featureEnable = (PermissionChecker.isFeatureEnabled(context, 3));
                boolean hasTelephony = DeviceUtils.hasTelephony(context);

                Utils.logSevereTagged(TAG, "ldp feature enable:" + featureEnable);
                Utils.logSevereTagged(TAG, "telephone exist:" + hasTelephony);

                // Without airplane mode, this receiver uploads the location only when feature
                // check 3 passes on a device without telephony.
                if (featureEnable && !hasTelephony) {
                    Utils.logSevereTagged(TAG, "upload location for non-tel device");
                    UploadRebootLocationReceiver.uploadRebootLocation(context);
                }
            }
		}

		// Runs for every action that passed the early checks, not just the five handled above.
		ServiceConfig.initString(context);

		Intent commIntent = new Intent();
		commIntent.setClass(context, NetworkCommunicationService.class);
		NetworkCommunicationService.runIntentInService(context, commIntent);
    }

	/**
	 * Runs the one-time setup. The first call in a process that has a manager and an accepted EULA
	 * sets serviceStarted and, while setup is not done, updates MainService's notification with
	 * "set" and the triggering action; later calls only log.
	 */
	public synchronized static void initService(Context context, NetworkJobManager jobManager, String action) {
		Utils.logSevereTagged(TAG, "start to initService");
		if (jobManager == null)
			return;

		if(!PreferenceHelper.getInstance(context).getEulaAccepted())
			return;

		if (!serviceStarted) {
			serviceStarted = true;

			if (!AppPrefs.isSetupDone()) {
				MainService.updateNotification(context, "set", action);
			}
		}
	}

	/**
	 * Registers the update alarm unless the manager is null, isEOS returns true, or feature check
	 * 1 fails. Called only for clock, zone and locale changes.
	 */
	public static void registerUpdateIfEnabled(Context context,
										 NetworkJobManager jobManager) {
		Utils.logSevereTagged(TAG, "start to registerUpdateAlarm");

		if (jobManager == null)
			return;
		if (jobManager.isEOS())
			return;

		if (PermissionChecker.isFeatureEnabled(context, 1)) {
			AlarmScheduler.registerUpdateAlarm(context, false);
		} else {
			Utils.logSevereTagged(TAG, "do not register alarm to do update when threat scan is disabled");
		}

	}
}
