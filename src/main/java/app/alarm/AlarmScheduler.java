/*
 * Schedules the app's broadcast alarms through AlarmManager. Each alarm is an Intent carrying an
 * action string, the package name as category and AlarmBroadcastReceiver as target, and a fixed
 * request code keeps the alarms apart. Daily alarms go through setRepeatingAlarm, which asks
 * nextTriggerTime for the next wall-clock hour and minute; one-shot alarms and cancels go through
 * setAlarm. Random trigger times are drawn once and kept in MMKV, so they stay the same across
 * restarts unless a reschedule asks for a new draw. Most methods are static synchronized on the
 * class, so concurrent registrations do not interleave.
 */
package app.alarm;

import app.AppContextHolder;
import app.Utils;
import app.hub.flags.HubPrefs;
import app.hub.flags.PwmPackageHelper;
import app.security.SecurityUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.mmkv.MMKV;
import com.pelsavio.appreport.receiver.ReportNotificationReceiver;
import com.pelsavio.tmmssuite.alarmcheck.AlarmBroadcastReceiver;
import com.pelsavio.tmmssuite.service.PreferenceHelper;

import lorrador.ReportUtils;

import java.util.Calendar;
import java.util.Random;

import permission.PermissionChecker;

import prefs.AppPrefs;

import util.IntPair;

public abstract class AlarmScheduler {
    public static final String TAG = SecurityUtils.getLogTag(AlarmScheduler.class);

    /**
     * Arms the alarms that a fresh start or a boot needs (MainService calls this before it sets
     * the feature-log alarm).
     */
    public static void init(Context context) {
        registerPeriodicAlarm(context);
        registerDailyAlarm(context);
        registerScheduledAlarm(context, false);
    }

    /** The alarms at fixed times: licence notice, NPS and PMAC surveys, and the protection report. */
    public static synchronized void registerPeriodicAlarm(Context context) {
        registerLicenseNoticeAlarm(context);
        registerNpsSurveyAlarm(context);
        registerPmacSurveyAlarm(context);
        registerReportAlarm(context);
    }

    /** The alarms at a time drawn once per install: the hub notification. */
    public static synchronized void registerDailyAlarm(Context context) {
        registerHubNotificationAlarm(context);
    }

    /** The licence fetch, at a drawn time; isReschedule draws a new one. */
    public static synchronized void registerScheduledAlarm(Context context, boolean isReschedule) {
        registerFetchLicenseAlarm(context, isReschedule);
    }

    public static synchronized void registerUpdateAlarm(Context context, boolean isReschedule) {
        // Registration is skipped when PermissionChecker reports feature 1 off, or when the
        // preference helper reports EOS.
        if (!PermissionChecker.isFeatureEnabled(context, 1)) {
            Utils.logSevereTagged(TAG, "Threat scan is disable, do not register alarm for product update");
            return;
        }
        if (PreferenceHelper.getInstance(context).isEOS()) {
            Utils.logNoticeTagged(TAG, "meet EOS error! do not register alarm again!");
            return;
        }
        Utils.logSevereTagged(TAG, "setAlarmCheck");
        // Makes sure RandomHour and RandomMinute are stored, redrawing them when isReschedule is
        // true; the defaults of 15 and 0 on the reads below are only a fallback.
        genRandomTime(isReschedule);
        MMKV mmkv = AppPrefs.mmkv;
        int randomHour = mmkv.getInt("RandomHour", 15);
        int randomMinute = mmkv.getInt("RandomMinute", 0);
        Utils.logSevereTagged(TAG, "RANDOM_HOUR = " + randomHour + ", RANDOM_MINUTE = " + randomMinute + ", isRest = " + isReschedule);
        // isReschedule is passed on as isReset, so a rescheduled alarm first fires tomorrow even
        // if today's time is still ahead.
        setRepeatingAlarm(context, 279, isReschedule, randomHour, randomMinute, "com.pelsavio.tmmssuite.UPDATE_CHECK");
    }

    public static synchronized void cancelUpdateAlarm(Context context) {
        // Builds a PendingIntent equal to the one registerUpdateAlarm sets, with the same action,
        // category, class, request code 279 and flags, which is what lets AlarmManager.cancel find
        // and remove it.
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent("com.pelsavio.tmmssuite.UPDATE_CHECK");
        intent.addCategory(context.getPackageName());
        intent.setClass(context, AlarmBroadcastReceiver.class);
        int flag = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        am.cancel(PendingIntent.getBroadcast(context, 279, intent, flag));
    }

    public static synchronized void genRandomTime(boolean isReschedule) {
        Utils.logSevereTagged(TAG, "In genRandomTime, isReset = " + isReschedule);
        Random ramdom = new Random();
        MMKV mmkv = AppPrefs.mmkv;
        int randomHour = mmkv.getInt("RandomHour", -1);
        int  randomMinute = mmkv.getInt("RandomMinute", -1);
        // A new time is drawn only when none is stored or a reschedule is asked for; otherwise the
        // stored pair is kept.
        if (randomHour == -1 || randomMinute == -1 || isReschedule) {
            // One draw of 0 to 599 minutes covers a ten-hour window. For example, 437 gives minute
            // 437 % 60 = 17 and hour 437 / 60 + 9 = 16, so 16:17; the whole range is 9:00 to
            // 18:59.
            randomHour = ramdom.nextInt(600);
            randomMinute = randomHour % 60;
            randomHour=(randomHour / 60) + 9;
            mmkv.putInt("RandomHour", randomHour);
            mmkv.putInt("RandomMinute", randomMinute);
        }
    }

    public static synchronized void registerReportAlarm(Context context) {
        Utils.logSevereTagged(TAG, "setAlarmCheckForReport");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReportNotificationReceiver.class);
        intent.setAction("com.pelsavio.appreport.APP_REPORT_NOTIFICATION");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
        // A value of -1 means no time is stored yet. After ReportUtils.scheduleReport runs, the
        // key is read again.
        long nextTime = AppPrefs.mmkv.getLong("next_time_for_notification", -1L);
        if (nextTime == -1L) {
            ReportUtils.scheduleReport(context);
            nextTime = AppPrefs.mmkv.getLong("next_time_for_notification", -1L);
        }
        long currentTime = System.currentTimeMillis();
        // If the time is still -1 or already past, no alarm is set. This PendingIntent uses
        // request code 0 and no update flag.
        if (nextTime > currentTime) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
        }
    }

    public static synchronized void registerFetchLicenseAlarm(Context context, boolean isReschedule) {
        int hour, minute;
        MMKV mmkv = AppPrefs.mmkv;
        hour = mmkv.getInt("RandomHourFetchLicense", -1);
        minute = mmkv.getInt("RandomMinuteFetchLicense", -1);

        // The stored time is reused unless it is missing or isReschedule is true. isReschedule
        // only redraws the time: setRepeatingAlarm gets false, so the first firing can still be
        // today.
        if (hour == -1 || minute == -1 || isReschedule) {
            IntPair time = genRandomHourMinute("fetch license");
            hour = time.first;
            minute = time.second;
            mmkv.putInt("RandomHourFetchLicense", hour);
            mmkv.putInt("RandomMinuteFetchLicense", minute);
        }
        Utils.logSevereTagged(TAG, "random time for fetch license, hour = " + hour + ", minute = " + minute);
        setRepeatingAlarm(context, 289, false, hour, minute, "com.pelsavio.tmmssuite.FETCH_LICENSE");
    }

    public static synchronized void registerCrossPromotionAlarm(Context context, long nextTime) {
        // true makes setAlarm arm a one-shot RTC_WAKEUP alarm at nextTime; request code 288 keeps
        // it apart from the other alarms.
        setAlarm(context, nextTime, "com.pelsavio.tmmssuite.CROSS_PROMOTION_CHECK", 288, true);
    }

    public static synchronized void registerRetentionAlarm(Context context, long nextTime) {
        setAlarm(context, nextTime, "com.pelsavio.tmmssuite.RETENTION_CHECK", 286, true);
    }

    public static synchronized void setLocationServiceAlarm(long j) {
        Context context = AppContextHolder.context;
        // Uses AppContextHolder.context instead of a parameter, so that holder must be set before
        // this is called.
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent("com.pelsavio.tmmssuite.LOCATION_SERVICE_CHECK");
        intent.addCategory(context.getPackageName());
        intent.setClass(context, AlarmBroadcastReceiver.class);
        int i = 1;
        int flags;
        if (Build.VERSION.SDK_INT >= 23) {
            // 201326592 equals FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT, and 134217728 equals
            // FLAG_UPDATE_CURRENT.
            flags = 201326592;
        } else {
            flags = 134217728;
        }
        // Type 1 is AlarmManager.RTC, which, unlike RTC_WAKEUP, does not wake the device; the
        // alarm fires once at time j.
        am.set(i, j, PendingIntent.getBroadcast(context, 281, intent, flags));
    }

    /**
     * When z is true, arms a one-shot RTC_WAKEUP alarm at time j. When z is false, cancels
     * whatever alarm matches action str and request code i, and j is ignored. A null AlarmManager
     * does nothing.
     */
    public static synchronized void setAlarm(Context context, long j, String str, int i, boolean z) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        if (alarmManager != null) {
            Intent intent = new Intent(str);
            intent.addCategory(context.getPackageName());
            intent.setClass(context, AlarmBroadcastReceiver.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= 23) {
                pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (z) {
                // Integer division truncates the minutes; for example, j set 90.5 minutes ahead
                // logs 90.
                Utils.logNotice("setAlarmRtcWakeup after " + ((j - System.currentTimeMillis()) / 60000) + " minutes since now");
                alarmManager.set(AlarmManager.RTC_WAKEUP, j, pendingIntent);
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    public static synchronized void registerHubNotificationAlarm(Context context) {
        int id = 290;
        String pwmPackage = PwmPackageHelper.PWM_PKG_JP;
        MMKV mmkv = HubPrefs.mmkv;
        int hour = mmkv.getInt("random_hour_to_show_hub_notification", -1);
        int minute = mmkv.getInt("random_minute_to_show_hub_notification", -1);
        // Unlike the other random alarms, this one has no reschedule path: a time is drawn only
        // when none is stored.
        if (hour == -1 || minute == -1) {
            IntPair time = genRandomHourMinute("hub notification");
            hour = time.first;
            minute = time.second;
            mmkv.putInt("random_hour_to_show_hub_notification", hour);
            mmkv.putInt("random_minute_to_show_hub_notification", minute);
            Calendar calendar = Calendar.getInstance();
            // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so
            // base_time_for_hub holds today's date at the drawn hour:minute:00.
            calendar.set(11, hour);
            calendar.set(12, minute);
            calendar.set(13, 0);
            // MILLISECOND is not reset, so dividing and multiplying by 1000 drops the leftover
            // milliseconds that come from the current time.
            long timeInMillis = (calendar.getTimeInMillis() / 1000) * 1000;
            mmkv.putLong("base_time_for_hub", timeInMillis);
        }
        Utils.logNoticeTagged(TAG, "random time for hub notification, hour = " + hour + ", minute = " + minute);
        setRepeatingAlarm(context, id, false, hour, minute, "com.pelsavio.tmmssuite.HUB_NOTI_CHECK");
    }

    public static synchronized void registerLicenseNoticeAlarm(Context context) {
        // Fixed daily alarm at 19:00.
        setRepeatingAlarm(context, 280, false, 19, 0, "com.pelsavio.tmmssuite.NOTICE_LICENCE");
    }

    public static synchronized void registerNpsSurveyAlarm(Context context) {
        // Also fires at 19:00, but request code 287 keeps it apart from the licence notice alarm
        // instead of replacing it.
        setRepeatingAlarm(context, 287, false, 19, 0, "com.pelsavio.tmmssuite.NPS_SURVEY_CHECK");
    }

    public static synchronized void registerPmacSurveyAlarm(Context context) {
        // z is false, so setAlarm cancels the alarm with request code 285 rather than arming one;
        // the time 0 is not used.
        setAlarm(context, 0, "com.pelsavio.tmmssuite.PMAC_SURVEY_CHECK", 285, false);
    }

    /**
     * With FLAG_UPDATE_CURRENT, the same request code and action replace an earlier alarm instead
     * of adding a second one. The exceptions named in the catch are printed, and the alarm is left
     * unset.
     */
    public static synchronized void setRepeatingAlarm(Context context, int requestCode, boolean isReset, int hour, int minute, String action) {
        int flags;
        try {
            AlarmManager am = (AlarmManager) context.getSystemService("alarm");
            Calendar next = nextTriggerTime(hour, minute, isReset);
            Intent intent = new Intent(action);
            intent.addCategory(context.getPackageName());
            intent.setClass(context, AlarmBroadcastReceiver.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= 23) {
                flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
                pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Type 0 is RTC_WAKEUP. 86400000 ms is 24 hours, so after the first trigger the alarm
            // repeats once a day.
            am.setRepeating(0, next.getTimeInMillis(), 86400000, pendingIntent);
        } catch (NullPointerException | SecurityException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static synchronized IntPair genRandomHourMinute(String scene) {
        Random random = new Random();
        // Hour is 8 to 22 and minute is 0 to 59, so times fall between 08:00 and 22:59.
        int hour = random.nextInt(15) + 8;
        int minute = random.nextInt(60);
        Utils.logNoticeTagged(TAG, "gen random time for " + scene + ", hour = " + hour + ", minute = " + minute);
        return new IntPair(hour, minute);
    }

    /**
     * Returns today at hour:minute:00.000 if that time is still ahead, otherwise tomorrow; isFirst
     * always forces tomorrow. For example, at 14:30 the pair (14, 30) is not ahead because minute
     * <= now_minute, so the result is tomorrow at 14:30, while (15, 0) gives today at 15:00.
     */
    public static Calendar nextTriggerTime(int hour, int minute, boolean isFirst) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int now_hour = c.get(11);
        int now_minute = c.get(12);
        if (isFirst || hour < now_hour || (hour == now_hour && minute <= now_minute)) {
            // Field 6 is DAY_OF_YEAR. Adding a day here rolls over month and year, and it is done
            // before the time fields are set.
            c.add(6, 1);
        }
        c.set(11, hour);
        c.set(12, minute);
        c.set(13, 0);
        c.set(14, 0);
        return c;
    }
}
