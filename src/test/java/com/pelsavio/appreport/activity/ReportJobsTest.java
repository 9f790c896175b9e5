/*
 * Robolectric tests that write blocked-URL rows straight into the WtpHistory table, open the
 * report activity and read the count shown on a titled card. Two tests switch the time frame
 * through the popup menu opened from the period text. Rows ten days old must count once the 14-day
 * frame is chosen, and, for browsing, not before. The last test sends the report broadcast, takes
 * the posted notification's tap intent and follows it through the tracking launcher to the report.
 * Idling the main looper after each click lets queued work finish before asserting.
 */
package com.pelsavio.appreport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsavio.appreport.receiver.ReportNotificationReceiver;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;
import com.pelsavio.tmmssuite.wtp.database.WtpDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The protection report: blocks and scans per time frame, and the notification that opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Scans the card container's direct children and matches the title text with contentEquals,
     * which compares any CharSequence by content. If no card carries the title, the AssertionError
     * names it.
     */
    private static String cardCount(ReportMainActivity activity, String title) {
        LinearLayout cards = activity.findViewById(R.id.report_card_container);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (title.contentEquals(((TextView) card.findViewById(R.id.report_card_title)).getText())) {
                return ((TextView) card.findViewById(R.id.report_card_count)).getText().toString();
            }
        }
        throw new AssertionError("no card " + title);
    }

    /**
     * Writes through the Room database's open helper with raw SQL, bypassing the app's own insert
     * paths. Type, Category, Level and Purged are fixed at zero, and DateCreated is the given time
     * in milliseconds.
     */
    private static void block(Context context, String id, String pkg, long when) {
        WtpDataBase.getInstance(context).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO WtpHistory (_id, URL, PkgName, Type, Category, Level, DateCreated, Purged)"
                        + " VALUES (?, ?, ?, 0, 0, 0, ?, 0)",
                new Object[]{id, "http://bad.example/" + id, pkg, when});
    }

    @Test
    public void reportShowsWhatWasBlockedPerTimeFrame() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).installPackage(chrome);
        long now = System.currentTimeMillis();
        // Two Chrome blocks, one now and one 10 × 86,400,000 ms, that is ten days, earlier. The
        // default frame counts only the first, giving 1; after choosing the 14-day frame both
        // count, giving 2.
        block(app, "a", "com.android.chrome", now);
        block(app, "b", "com.android.chrome", now - 10L * 86_400_000L);

        ReportMainActivity activity = Robolectric.buildActivity(ReportMainActivity.class).setup().get();
        assertEquals("1 threats blocked", cardCount(activity, "Browsing"));

        activity.findViewById(R.id.report_period_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is a PopupWindow, so it is taken from the shadow application rather than from
        // the activity's view tree.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull("time frame menu", popup);
        ListView items = findList(popup.getContentView());
        // The item is found by its label rather than a fixed index, so a reordered menu still
        // works.
        int twoWeeks = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if ("Last 14 days".equals(String.valueOf(items.getAdapter().getItem(i)))) {
                twoWeeks = i;
            }
        }
        // performItemClick needs a row view, so the adapter builds one for that position.
        items.performItemClick(items.getAdapter().getView(twoWeeks, null, items), twoWeeks, twoWeeks);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 threats blocked", cardCount(activity, "Browsing"));
        assertEquals("Last 14 days", activity.periodText.getText().toString());
    }

    @Test
    public void otherAppBlockedTenDaysAgoCountsInTheTwoWeekReport() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        shadowOf(app.getPackageManager()).installPackage(shop);
        // A block from a package other than Chrome, ten days back, must land on the Other apps
        // card once the 14-day frame is picked.
        block(app, "o", "com.example.shop", System.currentTimeMillis() - 10L * 86_400_000L);

        ReportMainActivity activity = Robolectric.buildActivity(ReportMainActivity.class).setup().get();
        activity.findViewById(R.id.report_period_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = findList(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if ("Last 14 days".equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1 threats blocked", cardCount(activity, "Other apps"));
    }

    /**
     * Depth-first search that returns the first ListView met, checking the view itself before its
     * children, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void reportNotificationTapOpensTheReport() {
        Application app = RuntimeEnvironment.getApplication();
        // The account-setup flag is turned on before the broadcast; the test relies on the
        // receiver posting the notification in that state.
        PreferenceHelper.getInstance(app).setupAccountCompeted(true);
        // setPackage makes the broadcast explicit to this app, so the receiver registered for the
        // action gets it.
        app.sendBroadcast(new Intent(ReportNotificationReceiver.ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(ReportNotificationReceiver.NOTIFICATION_ID);
        assertNotNull("report notification", notification);
        // The PendingIntent's shadow exposes the Intent it wraps, which must target the tracking
        // launcher rather than the report itself.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TrackedLauncher.class.getName(), tap.getComponent().getClassName());

        // Starting the launcher with that intent must in turn start ReportMainActivity, checked as
        // the next started activity.
        Robolectric.buildActivity(TrackedLauncher.class, tap).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
