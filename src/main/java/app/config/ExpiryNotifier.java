/*
 * Decides whether to post license-expiry notifications and posts them through NotificationManager
 * and NotificationDispatcher. notifyExpiry reads the license through getLicenseInfo and turns its
 * expiry date into a signed day count with daysUntilExpiry, which also stores bizType for the text
 * choice made later. For licenses more than 31 days past expiry it may first show a rotating
 * promotional notification, at most once every 14 days. It then picks an expiry text from bizType
 * and several subscription checks, drops it unless the day count is an allowed day, and posts it
 * at most once per day. State kept between calls lives in MMKV keys: last post times, the rotation
 * index and the last day sent.
 */
package app.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;

import app.LogUtils;
import app.license.LicenseUtils;
import app.misc2.NotificationHelper;
import app.notice.manager.NotificationDispatcher;
import app.notice.model.ReminderType;
import app.security.SecurityUtils;
import prefs.AppPrefs;
import nss.NssStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public abstract class ExpiryNotifier {

    public static final String TAG = SecurityUtils.getLogTag(ExpiryNotifier.class);

    /**
     * Minimum gap between two normal expiry notifications: 86,400,000 ms, checked against the
     * last_expired_notification_time key.
     */
    private static final int FEATURE_NOTIFY_INTERVAL = 1000 * 60 * 60 * 24; // one day

    /**
     * Minimum gap between promotional notifications: 1,209,600,000 ms, which still fits in an int
     * (limit 2,147,483,647).
     */
    private static final int EXPIRED_AD_NOTIFY_INTERVAL = 1000 * 60 * 60 * 24 * 14; // 14 days

    /**
     * Separate ids keep the expiry notification and the promotional one from replacing each other
     * in the shade.
     */
    private static final int NOTIFICATION_ID_NORMAL = 32222;

    private static final int NOTIFICATION_ID_AD    = 32223;

    private static final Set<Integer> sAlarmDays = new HashSet<Integer>();

    private static final Set<Integer> sFeatureAlarmDays = new HashSet<Integer>();

    private static final Set<Integer>  sExpireDays = new HashSet<>();
    private static final Set<Integer> sTrialDays = new HashSet<>();

    /**
     * Written by daysUntilExpiry and read by notifyExpiry, so daysUntilExpiry must run first in
     * each check; notifyExpiry does that before reading it.
     */
    public static String bizType = null;

    static {
        sAlarmDays.add(90);
        sAlarmDays.add(70);
        sAlarmDays.add(60);
        sAlarmDays.add(40);
        sAlarmDays.add(30);
        sAlarmDays.add(10);
        sAlarmDays.add(7);
        sAlarmDays.add(3);
        sAlarmDays.add(1);
        sAlarmDays.add(0);
        sAlarmDays.add(-2);
        sAlarmDays.add(-4);
        sAlarmDays.add(-8);
        sAlarmDays.add(-11);
        sAlarmDays.add(-31);

        sExpireDays.add(90);
        sExpireDays.add(70);
        sExpireDays.add(40);
        sExpireDays.add(30);
        sExpireDays.add(10);
        sExpireDays.add(7);
        sExpireDays.add(3);
        sExpireDays.add(1);
        sExpireDays.add(0);
        sExpireDays.add(-2);
        sExpireDays.add(-4);
        sExpireDays.add(-8);
        sExpireDays.add(-11);
        sExpireDays.add(-31);

        sTrialDays.add(10);
        sTrialDays.add(7);
        sTrialDays.add(3);
        sTrialDays.add(1);
        sTrialDays.add(0);
        sTrialDays.add(-2);
        sTrialDays.add(-4);
        sTrialDays.add(-8);
        sTrialDays.add(-11);
        sTrialDays.add(-31);
    }

    /**
     * showType goes into the launch intent, and a value of 2 also turns on the same-day duplicate
     * check against last_expire_day.
     */
    public static void notifyExpiry(int showType,Context context) {

        NetworkJobManager.LicenseInformation licenseInfo = getLicenseInfo(context);
        // With no license status there is no day count to work from, so nothing is posted and no
        // MMKV state changes.
        if (licenseInfo == null) {
            return;
        }
        int alarmDay = daysUntilExpiry(licenseInfo);
        LogUtils.logSevereTagged(TAG, " start checkExpiredAdNotify");
        // The promotional path needs both an expired license and a day count below -31, for
        // example -32 but not -31.
        if (LicenseUtils.isExpired(context) && alarmDay < -31) {
            String[] items = context.getResources().getStringArray(R.array.notification_expired_ad_items_jp);

            // Stamping the time on first entry makes the first promotion wait a full 14 days
            // instead of firing at once.
            if (!AppPrefs.mmkv.containsKey("last_expired_notify_time")) {
                AppPrefs.mmkv.putLong("last_expired_notify_time", System.currentTimeMillis());
            }

            long lastNotifyTime = AppPrefs.mmkv.getLong("last_expired_notify_time", 0);
            int lastNotifyIndex = AppPrefs.mmkv.getInt("last_expired_notify_index", 0);

            LogUtils.logSevereTagged(TAG, "ExpiredAdNotify lastNotifyTime=" + lastNotifyTime);
            LogUtils.logSevereTagged(TAG, "ExpiredAdNotify currentTimeMillis=" + System.currentTimeMillis());

            if (lastNotifyTime + EXPIRED_AD_NOTIFY_INTERVAL < System.currentTimeMillis()) {
                int adIndex = lastNotifyIndex;
                // The stored index is the next one to show, so it wraps here; with 3 items a
                // stored 3 shows item 0 and stores 1.
                if (adIndex >= items.length) {
                    adIndex = 0;
                }

                LogUtils.logSevereTagged(TAG, "start notify expired license advertise.");
                lastNotifyIndex = adIndex + 1;
                int id = NOTIFICATION_ID_AD;
                Intent i = new Intent(context, TrackedLauncher.class);
                i.putExtra("showtype", 2);
                i.putExtra("Trigger", 15);
                i.putExtra("feature_demo_type", adIndex);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The text is the string at adIndex, while the tag title is that element's
                // resource entry name, falling back to the given string id when the element holds
                // no resource.
                CharSequence contentText0 = context.getResources().getStringArray(R.array.notification_expired_ad_items_jp)[adIndex];
                TypedArray contentTitles = context.getResources().obtainTypedArray(R.array.notification_expired_ad_items_jp);
                String contentTitle0 = context.getResources().getResourceEntryName(contentTitles.getResourceId(
                        adIndex,
                        R.string.notification_long_term_free_jp_title2));
                String contentKey0 = context.getResources()
                        .getResourceEntryName(R.string.notification_license_trial_premium_soon_desc_renew);
                NotificationHelper.tagIntent(id, contentTitle0, contentKey0, i);
                // Request code is the notification id, and FLAG_UPDATE_CURRENT replaces the extras
                // of a matching earlier PendingIntent so the newest adIndex is delivered.
                final PendingIntent pi0 = PendingIntent.getActivity(context,
                        id,
                        i,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                                : PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager noti0 = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                String ticker0 = context.getString(R.string.notification_license_trial_premium_soon_desc_renew);
                NotificationCompat.Builder mnoti0 = new NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE");
                mnoti0.setTicker(ticker0);
                AppUtils.configureNotification(2, mnoti0, context);
                AppUtils.setNotificationContent(mnoti0, contentText0, ticker0, pi0);
                NotificationHelper.tagBuilder(id, contentTitle0, contentKey0, mnoti0);

                final Notification noti = mnoti0.build();
                // Assigning rather than OR-ing leaves auto-cancel as the only flag, replacing
                // whatever the builder set.
                noti.flags = Notification.FLAG_AUTO_CANCEL;
                noti.contentIntent = pi0;

                noti0.notify(id,noti);
                NotificationDispatcher.instance.
                        postSimpleNotification(
                                id,
                                -1 ,
                                contentTitle0,
                                contentKey0,
                                i ,
                                1,
                                true,
                                ReminderType.SUBSCRIPTION);

                try {
                    contentTitles.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FireBaseTracker tracker = FireBaseTracker.getInstance(context);
                tracker.trackPromotionNotiReceive(adIndex);

                long currentTime = System.currentTimeMillis();
                // Time and next index are saved only after a post, so a skipped run keeps the
                // 14-day clock running.
                AppPrefs.mmkv.putLong("last_expired_notify_time", currentTime);
                AppPrefs.mmkv.putInt("last_expired_notify_index", lastNotifyIndex);
            }
        }
        else {
            // Outside the promotional range the rotation restarts at item 0 and the clock is
            // reset, so the 14 days count from the last run spent outside that range.
            AppPrefs.mmkv.putInt("last_expired_notify_index", 0);
            AppPrefs.mmkv.putLong("last_expired_notify_time", System.currentTimeMillis());
        }


        int alarmTextId = -1;
        boolean isISPSubscription = com.google.gson.internal.n_2.D();
        if (!isISPSubscription) {
            // Empty bizType means no text and so no notification; "T" selects the expired-ad text,
            // and any other value the renewal text.
            alarmTextId = (bizType.length() == 0) ? -1 : (!bizType.equals("T")) ?
                    R.string.notification_license_trial_premium_soon_desc_renew : R.string.notification_license_expired_ad;
        } else {
            alarmTextId = R.string.notification_license_expired_ad;
        }

        PreferenceHelper h = PreferenceHelper.getInstance(context);
        // Both the non-ISP path and the two PreferenceHelper checks at this line decide whether
        // the ABTest day list or the fixed 7-and-1-day rule applies.
        if (!isISPSubscription && !(h.isTelstra() || h.isLegalShield())) {
            NetworkJobManager m = NetworkJobManager.getInstance(context);
            if (m.isAutoRenew()) {
                LogUtils.logNoticeTagged("Expire-Notification", "skip: AR");
                alarmTextId = -1;
            } else if (!NssStatus.isNss() && m.isGKUser() && !m.is2YearGKUser()) {
                LogUtils.logNoticeTagged("Expire-Notification", "skip: JP-2Y-GK");
                alarmTextId = -1;
            } else {
                List<Integer> alertDays = ABTest.getExpireNotificationsCondition();
                LogUtils.logNoticeTagged("Expire-Notification", "alarmDay:" + alarmDay);
                // The tracker gets the day count negated, so alarmDay -2 is reported as 2.
                if (alertDays.contains(alarmDay)) {
                    FireBaseTracker.getInstance(context).trackExpireNotificationShow(-alarmDay);
                } else {
                    alarmTextId = -1;
                }
            }
        } else {
            LogUtils.logNoticeTagged("Expire-Notification", "remote config check skip: ISP");
            NetworkJobManager m = NetworkJobManager.getInstance(context);
            // Here the notification survives only on day 7 or day 1, and not for a logged-in user
            // with auto-renew.
            if ((m.isLogin() && m.isAutoRenew()) || (7 != alarmDay && 1 != alarmDay)) {
                if (alarmTextId != -1) {
                    alarmTextId = -1;
                }
            }
        }

        if (-1 == alarmTextId) {
            return;
        }

        if (showType == 2) {
            boolean doubleSending;
            // Locking on the class makes the read-compare-write of last_expire_day atomic between
            // threads, so two concurrent calls for the same day send once.
            synchronized (ExpiryNotifier.class) {
                h = PreferenceHelper.getInstance(context);
                MMKV mmkv = PreferenceHelper.getMmkv();
                // Integer.MAX_VALUE as default means the first call can never match a real day
                // count.
                int last = mmkv.getInt("last_expire_day", Integer.MAX_VALUE);
                LogUtils.logSevereTagged(TAG, "last expire day: " + last + ", this: " + alarmDay);
                // The day is stored before the one-day gate below runs, so it counts as sent even
                // if that gate then skips posting.
                doubleSending = (last == alarmDay);
                if (!doubleSending) {
                    mmkv.putInt("last_expire_day", alarmDay);
                }
            }

            if (doubleSending) {
                LogUtils.logSevereTagged(TAG, "You have obstructed user!");
                return;
            }
        }


        int strId = -1;

        // Expired licenses get one of two expired titles depending on the ABTest mode; a license
        // still valid gets the "soon" title.
        if (LicenseUtils.isExpired(context)) {

            if (ABTest.isOptTrialMode(context)) {
                strId = R.string.license_oot_expired_title;
            } else {
                strId = R.string.license_expired_title;
            }

        } else {
            strId = R.string.notification_license_trial_premium_soon_desc_title;
        }

        String title = context.getString(strId);
        String content = context.getString(alarmTextId);

        int id = NOTIFICATION_ID_NORMAL;
        Intent i = new Intent(context, TrackedLauncher.class);
        i.putExtra("showtype", showType);
        i.putExtra("Trigger", 5);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Resource entry names, not the displayed strings, tag the intent, the builder and the
        // dispatcher post.
        String resEntryName = context.getResources().getResourceEntryName(strId);
        String resEntryName2 = context.getResources().getResourceEntryName(alarmTextId);
        NotificationHelper.tagIntent(id, resEntryName, resEntryName2, i);
        final PendingIntent pi = PendingIntent.getActivity(context,
                id,
                i,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager noti = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mnoti = new NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE");
        mnoti.setTicker(content);
        AppUtils.configureNotification(2, mnoti, context);
        AppUtils.setNotificationContent(mnoti, title, content, pi);
        NotificationHelper.tagBuilder(id, resEntryName, resEntryName2, mnoti);

        final Notification noti_new = mnoti.build();
        noti_new.flags = Notification.FLAG_AUTO_CANCEL;
        noti_new.contentIntent = pi;

        long now = System.currentTimeMillis();
        long last = AppPrefs.mmkv.decodeLong("last_expired_notification_time", 0L);
        // Posting, saving the time, tracking and dispatching happen together, so the dispatcher
        // entry appears only when the system notification is shown.
        if ((now - last) > FEATURE_NOTIFY_INTERVAL) {
            noti.notify(NOTIFICATION_ID_NORMAL, noti_new);
            AppPrefs.mmkv.encode("last_expired_notification_time", System.currentTimeMillis());
            FireBaseTracker.getInstance(context).trackFeatureNotiReceive("ExpiredAlert");
            NotificationDispatcher.instance
                    .postSimpleNotification(
                            id,
                            -1,
                            resEntryName,
                            resEntryName2,
                            i ,
                            1 ,
                            true,
                            ReminderType.SUBSCRIPTION);
        } else {
            LogUtils.logNoticeTagged("ExpiredNotification", "skipped due to interval limitation.");
        }
    }

    public static NetworkJobManager.LicenseInformation getLicenseInfo(@NonNull Context context) {
        // May return null; notifyExpiry treats that as nothing to notify.
        return (NetworkJobManager.getInstance(context)).getLicenseStatus();
    }

    public static int daysUntilExpiry(@NonNull NetworkJobManager.LicenseInformation lic) {

        ExpiryNotifier.bizType = lic.bizType;
        Date now = new Date();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);

        // A parse result of 0 yields 0 days immediately, which the callers treat like the expiry
        // day itself.
        long ms = AppUtils.parseDate(lic.expireDate);
        if (ms == 0) {
            return 0;
        }

        calendar.setTimeInMillis(ms);
        Date expire = calendar.getTime();
        long days = expire.getTime() - now.getTime();
        String dbg = "license expire: " + expire.toString();
        LogUtils.logSevereTagged(TAG, dbg);
        // Division truncates toward zero, so 2.5 days ahead gives 2, and 1.5 days past gives -1
        // before the adjustment below.
        days /= 24*60*60*1000; // day unit
        if (expire.getTime() < now.getTime()) {
            // With the adjustment, 1.5 days past gives -2 and 12 hours past gives -1, so only a
            // future expiry within a day yields 0.
            days = days - 1; // an already passed expiry counts one more day back
        }
        // The long goes to int by way of its decimal string.
        return Integer.valueOf(Long.toString(days));
    }
}
