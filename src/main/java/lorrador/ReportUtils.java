/*
 * Helpers for the report feature: formatting counts, scheduling the next report notification,
 * announcing a switched-on feature and opening the report screen. scheduleReport reads the stored
 * next time, license and trial state and A/B settings. During a live trial it moves the time
 * forward by one interval; otherwise it hands over to advanceNextReportTime, which aligns the time
 * to a weekly slot. Both paths write the result under next_time_for_notification in
 * AppPrefs.prefs.
 */
package lorrador;

import android.content.Context;

import app.config.CoroutineUtils;
import settings.AppSettings;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.l0_2;

import app.Utils;
import app.license.LicenseUtils;
import app.license.PaymentStatusNotifier;
import app.model.TimeValue;
import prefs.AppPrefs;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.ABTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class ReportUtils {
    /**
     * Negative counts give "NaN" and values from 0 to 999 go to l0_2.h. Larger values show whole
     * thousands, so 1999 gives "1K" because integer division truncates.
     */
    public static String formatCount(int n) {
        if (n < 0) {
            return "NaN";
        }
        if (n < 1000) {
            return l0_2.h(n, "");
        }
        return String.valueOf(n / 1000) + "K";
    }

    /**
     * baseTime is the current stored time and nextTime a candidate weekly slot; 604800000 ms is
     * seven days. Example: with the candidate two days after base and an interval of three days,
     * the gap of 2 days is below 3. One week is added, giving nine days, and the loop stops. A
     * candidate behind base gets weeks added until it leads by the minimum.
     */
    public static void advanceNextReportTime(long baseTime, long nextTime, long interval) {
        // Step forward by whole weeks until the gap reaches the interval (capped at one week)
        long min = Math.min(interval, 604800000);
        while (nextTime - baseTime < min) {
            nextTime += 604800000;
        }
        AppPrefs.prefs.putLong("next_time_for_notification", nextTime);
        Utils.logSevereTagged("ReportUtils", "full, next time for report noti = " + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(nextTime)));
    }

    public static void scheduleReport(Context context) {
        NetworkJobManager networkJobManager = NetworkJobManager.getInstance(context);
        String expireDate = networkJobManager.getLicenseStatus().expireDate;
        boolean isTrial = networkJobManager.isTrial();
        TimeValue reportTimeConfig = ABTest.getReportTimeConfig();
        int lorraDorSchedule = ABTest.getLorraDorSchedule();
        MMKV prefs = AppPrefs.prefs;
        // -1 marks that no time has been stored yet.
        long storedNextTime = prefs.getLong("next_time_for_notification", -1);
        Calendar calendar = Calendar.getInstance();
        // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND, so the default is
        // today at 10:00:00.
        calendar.set(11, 10);
        calendar.set(12, 0);
        calendar.set(13, 0);
        if (storedNextTime == -1) {
            storedNextTime = calendar.getTimeInMillis();
        }
        // Calendar.set keeps the current milliseconds, so times are cut to whole seconds: 1000750
        // becomes 1000000.
        long nextTime = (storedNextTime / 1000) * 1000;
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(11, 10);
        calendar2.set(12, 0);
        calendar2.set(13, 0);
        // Field 7 is DAY_OF_WEEK, so this is 10:00 on the configured weekday of the current week.
        // It may lie in the past until advanceNextReportTime moves it forward.
        calendar2.set(7, lorraDorSchedule);
        long timeInMillis = (calendar2.getTimeInMillis() / 1000) * 1000;
        long interval = reportTimeConfig.value;
        try {
            // expireDate is read as seconds. A null or non-numeric value throws
            // NumberFormatException, and the catch falls back to the weekly schedule.
            long expireTime = Long.parseLong(expireDate) * 1000;
            if (isTrial && !LicenseUtils.isExpired(context)) {
                // In an unexpired trial the next report is one interval after the stored time. For
                // example, stored T, an interval of one day and expiry at T plus three days store
                // T plus one day. If the result would reach expiry, the weekly path runs instead.
                long trialNextTime = nextTime + interval;
                if (trialNextTime < expireTime) {
                    prefs.putLong("next_time_for_notification", trialNextTime);
                    Utils.logSevereTagged("ReportUtils", "trial, next time for report noti = " + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(trialNextTime)));
                    return;
                }
            }
            advanceNextReportTime(nextTime, timeInMillis, interval);
        } catch (Exception e) {
            // Any failure above still schedules a weekly report, so a stored time is always
            // written.
            advanceNextReportTime(nextTime, timeInMillis, interval);
            e.printStackTrace();
        }
    }

    public static void showEnableSuccessToast(int i, Context context) {
        String string;
        // Page types 2 to 9 each pick a card title; any other type inserts an empty title into the
        // message.
        switch (i) {
            case 2:
                string = context.getResources().getString(R.string.report_sms_detail_page_title);
                break;
            case 3:
                string = context.getResources().getString(R.string.notification_scan_title);
                break;
            case 4:
                string = context.getResources().getString(R.string.report_browsing_card_title);
                break;
            case 5:
                string = context.getResources().getString(R.string.report_email_card_title);
                break;
            case 6:
                string = context.getResources().getString(R.string.report_social_card_title);
                break;
            case 7:
                string = context.getResources().getString(R.string.report_banking_card_title);
                break;
            case 8:
                string = context.getResources().getString(R.string.report_wifi_card_title);
                break;
            case 9:
                string = context.getResources().getString(R.string.report_wtp_other_card_title);
                break;
            default:
                string = "";
                break;
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, String.format(context.getResources().getString(R.string.report_feature_enable_success_toast), string), 0).show();
    }

    /**
     * Turns web guard on for a report page whose apps are all covered (page types 4 browser,
     * 5 email, 6 social, 9 other) and says so.
     */
    public static void startSetup(int pageType, Context context) {
        AppSettings.setProtectionEnabled(true);
        CoroutineUtils.notifyChanged();
        showEnableSuccessToast(pageType, context);
    }

    public static void openReportPage(Context context, String str) {
        Intent intent;
        // Both modes open the same report intent; only outside opt trial mode is it marked as
        // coming from premium features.
        if (ABTest.isOptTrialMode(context)) {
            intent = com.bumptech.glide.d_2.l(context, "report");
        } else {
            intent = com.bumptech.glide.d_2.l(context, "report");
            intent.putExtra("intent_extra_from_premium_features", true);
        }
        // A shown payment status popup takes precedence, and the report screen is then not
        // started.
        if (PaymentStatusNotifier.INSTANCE.showPaymentStatusPopup(context)) {
            return;
        }
        intent.putExtra("from", str);
        context.startActivity(intent);
    }
}
