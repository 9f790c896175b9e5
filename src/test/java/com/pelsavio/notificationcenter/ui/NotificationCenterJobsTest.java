/*
 * Tests the notification center and the notification settings screens. Notices are posted through
 * NotificationDispatcher.instance and kept in its static pendingNotifications map by id, which
 * setUp clears. Work handed to the dispatcher's executor and to the main looper is finished by
 * drain before anything is checked. The views of the center's tabs are searched for shown
 * TextViews, and preference screens are driven through their ListView by tap.
 */
package com.pelsavio.notificationcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.NotificationRelevantActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.NotificationSettingsActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.misc2.NotificationHelper;
import app.notice.manager.NotificationDispatcher;
import app.notice.model.ReminderType;
import preferences.AppPreferences;
import prefs.AppPrefs;

/** Notification center: tabs of past notices, tapping and dismissing one, its settings and the relevant-user answer. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The map is static and outlives a single test, so it is emptied before each test.
        NotificationDispatcher.pendingNotifications.clear();
        drain();
    }

    /** Lets the dispatcher's executor and then the main thread finish what was handed to them. */
    private static void drain() throws Exception {
        // Waits up to 10 s for an empty task on the dispatcher's executor and throws if it hasn't
        // run by then. The clock then moves 100 ms so the main-thread work it posted runs too.
        NotificationDispatcher.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void post(int id, String title, ReminderType tab, Intent open) throws Exception {
        // The detail text is the title with " details" added. The title is what the tests later
        // find on screen.
        NotificationDispatcher.instance.postSimpleNotification(id, -1, title, title + " details", open, 1, true, tab);
        drain();
    }

    /**
     * Collects the text of shown TextViews depth-first in view order. isShown also checks
     * ancestors, so text on hidden tabs or rows is skipped.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first shown TextView whose text is exactly the given string, or null.
     * contentEquals also compares styled CharSequence text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private NotificationCenterActivity openTab(int tab) throws Exception {
        NotificationCenterActivity center = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        // The center loads its notices in the background. Draining before and after switching tabs
        // lets both the load and the page change finish.
        drain();
        ((ViewPager) center.findViewById(R.id.notification_center_pager)).setCurrentItem(tab, false);
        drain();
        return center;
    }

    @Test
    public void centerListsPastNoticesByTab() throws Exception {
        post(501, "Threat found", ReminderType.DETECTION, new Intent(app, SettingsActivity.class));
        post(502, "Try the Wi-Fi checker", ReminderType.RECOMMEND, new Intent(app, SettingsActivity.class));

        // Tab 1 shows detection notices and tab 2 recommendations. Each list must hold its own
        // notice and not the other one.
        NotificationCenterActivity center = openTab(1);
        List<String> detection = texts(center.getDetectionItems().getView());
        // The list itself is the failure message, so a failure shows what was on screen.
        assertTrue(detection.toString(), detection.contains("Threat found"));
        assertFalse(detection.contains("Try the Wi-Fi checker"));

        ((ViewPager) center.findViewById(R.id.notification_center_pager)).setCurrentItem(2, false);
        drain();
        List<String> recommendations = texts(center.getRecommendationItems().getView());
        assertTrue(recommendations.contains("Try the Wi-Fi checker"));
        assertFalse(recommendations.contains("Threat found"));
    }

    @Test
    public void tappingANoticeOpensItsPageAndMarksItRead() throws Exception {
        post(503, "Renew now", ReminderType.SUBSCRIPTION, new Intent(app, SettingsActivity.class));
        NotificationCenterActivity center = openTab(0);
        View item = findText(center.getWindow().getDecorView(), "Renew now");
        assertNotNull(item);
        ((View) item.getParent()).performClick();
        drain();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        // The center adds this extra so the opened page knows the tap came from the center.
        assertEquals("source_center", opened.getStringExtra("key_notification_click_source"));
        // The map is keyed by notification id. The tap must clear the unread mark on entry 503.
        assertFalse(NotificationDispatcher.pendingNotifications.get(503).unread);
    }

    @Test
    public void dismissingANotificationRecordsItRead() throws Exception {
        post(504, "Scan finished", ReminderType.DETECTION, new Intent(app, SettingsActivity.class));
        // A notification is built and tagged the way the app tags its own. Its delete intent
        // stands for the user swiping it away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
                .setSmallIcon(R.drawable.ic_stat_notify).setContentTitle("Scan finished");
        NotificationHelper.tagBuilder(504, "Scan finished", "", builder);
        Notification shown = builder.build();

        shown.deleteIntent.send();
        // The delete intent is delivered on the main looper. drain then lets the dispatcher's
        // executor finish updating the record.
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        assertFalse(NotificationDispatcher.pendingNotifications.get(504).unread);
    }

    /**
     * Finds the row whose adapter item is this exact Preference object and clicks it as the list
     * would. Throws an AssertionError if the key isn't in the list.
     */
    private static void tap(PreferenceActivity screen, String key) {
        Preference pref = screen.findPreference(key);
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                // getView builds the row view for position i, because performItemClick needs one.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key + " is not on the screen");
    }

    @Test
    public void notificationTogglesHoldOnNextStart() {
        ActivityController<NotificationSettingsActivity> first = Robolectric.buildActivity(NotificationSettingsActivity.class).setup();
        tap(first.get(), "notify_survey_preference");
        tap(first.get(), "notify_relevant_user_preference");
        // The defaults are the opposite of the expected values, so each check proves a stored
        // value.
        assertFalse(AppPreferences.store.getBoolean("notify_survey_enable", true));
        assertTrue(AppPrefs.mmkv.getBoolean("notification_relevant_user", false));
        first.pause().stop().destroy();

        // A new instance must read the stored values. The purchase option, which was never tapped,
        // stays checked.
        NotificationSettingsActivity again = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        assertFalse(((CheckBoxPreference) again.findPreference("notify_survey_preference")).isChecked());
        assertTrue(((CheckBoxPreference) again.findPreference("notify_relevant_user_preference")).isChecked());
        assertTrue(((CheckBoxPreference) again.findPreference("notify_purchase_preference")).isChecked());
    }

    @Test
    public void relevantNotificationsDialogSavesTheAnswer() {
        NotificationRelevantActivity yes = Robolectric.buildActivity(NotificationRelevantActivity.class).setup().get();
        yes.findViewById(R.id.btn_ok).performClick();
        assertTrue(yes.isFinishing());
        // The default false makes true mean OK stored the answer.
        assertTrue(AppPrefs.mmkv.getBoolean("notification_relevant_user", false));

        NotificationRelevantActivity no = Robolectric.buildActivity(NotificationRelevantActivity.class).setup().get();
        no.findViewById(R.id.btn_cancel).performClick();
        assertTrue(no.isFinishing());
        // The default true makes false mean cancel stored the answer.
        assertFalse(AppPrefs.mmkv.getBoolean("notification_relevant_user", true));
    }
}
