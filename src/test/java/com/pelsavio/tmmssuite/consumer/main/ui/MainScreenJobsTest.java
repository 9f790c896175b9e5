/*
 * Robolectric tests of the main screen: the status area and feature cards, cards and menu items
 * opening their screens, popups queued by the start extras, the sign-in prompt, and the
 * launch-count rate prompt. There is also one test of the app manager's APK tab. Each test opens
 * TmmsSuiteComMainEntry with a chosen intent, lets virtual time pass, and reads the activities the
 * application recorded as started. EULA acceptance and the static signInPopShown flag are set
 * before every test so the main screen opens without routing away, and each test can show the
 * sign-in prompt.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.pelsavio.notificationcenter.ui.NotificationCenterActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.scanner.threat.FirstScanAlert;
import com.pelsavio.tmmssuite.consumer.trymoreapps.CrossPromotionPopup;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.license.LicenseUtils;
import com.pelsavio.appmanager.ui.AppManagerActivity;
import app.promote.PromotePrefs;
import prefs.AppPrefs;

/** The main screen: status and feature cards, cards and menu opening their screens, the popup queue, sign-in and rate prompts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
        // Static flag: left true by an earlier test, it would hold back the sign-in prompt.
        TmmsSuiteComMainEntry.signInPopShown = false;
    }

    private TmmsSuiteComMainEntry open(Intent intent) {
        TmmsSuiteComMainEntry main = Robolectric.buildActivity(TmmsSuiteComMainEntry.class, intent).setup().get();
        // 100 ms of virtual time lets work posted during creation run before the test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    private TmmsSuiteComMainEntry open() {
        return open(new Intent(app, TmmsSuiteComMainEntry.class));
    }

    /** Every screen the main screen opened after time passed, by class name. */
    private List<String> openedAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        List<String> out = new ArrayList<>();
        Intent next;
        // Drains every recorded start so none is left for the next call. Intents without a
        // component are skipped.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) out.add(next.getComponent().getClassName());
        }
        return out;
    }

    @Test
    public void showsProtectionStatusAndACardPerFeature() {
        TmmsSuiteComMainEntry main = open();
        boolean expired = LicenseUtils.isExpired(app);
        // Which status layout should be visible depends on the licence state at run time, so the
        // test checks the one matching LicenseUtils.isExpired.
        View shown = expired ? main.findViewById(R.id.main_fix_status_layout) : main.findViewById(R.id.main_ok_status_layout);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertFalse(main.statusOkText.getText().length() == 0 && main.statusFixText.getText().length() == 0);
        RecyclerView cards = main.findViewById(R.id.main_feature_card_list);
        // One card per id in selectFeatureIdList.
        assertEquals(FeatureCardInfo.selectFeatureIdList.size(), cards.getAdapter().getItemCount());
    }

    @Test
    public void scanCardOpensFirstScanIntroAndNotificationEntryOpensCenter() {
        TmmsSuiteComMainEntry main = open();
        shadowOf(app).clearNextStartedActivities();
        RecyclerView cards = main.findViewById(R.id.main_feature_card_list);
        // A RecyclerView creates no view holders until it is measured and laid out. 1080 px wide
        // and up to 4000 px high lets every card be bound, so findViewHolderForAdapterPosition
        // finds them.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        cards.layout(0, 0, 1080, 4000);
        // The adapter position of the card whose feature id is 0, the one expected to open
        // FirstScanAlert.
        int scan = FeatureCardInfo.selectFeatureIdList.indexOf(0);
        cards.findViewHolderForAdapterPosition(scan).itemView.findViewById(R.id.ll_feature_card).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstScanAlert.class.getName(), opened.getComponent().getClassName());

        main.findViewById(R.id.main_notification_center).performClick();
        assertEquals(NotificationCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsMenuItemOpensSettings() {
        TmmsSuiteComMainEntry main = open();
        shadowOf(app).clearNextStartedActivities();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.item_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionNoticeTapQueuesTheTryMoreAppsPopup() {
        open(new Intent(app, TmmsSuiteComMainEntry.class).putExtra("from_page", 119));
        // Four seconds of virtual time lets the queued popup come up.
        assertTrue(openedAfter(4000).contains(CrossPromotionPopup.class.getName()));
    }

    @Test
    public void promotionPopupIsNotQueuedOnceDisabled() {
        // Set before the screen opens, since the queue is decided on start.
        PromotePrefs.INSTANCE.getPromoteStore().putBoolean("promote_popup_disable_auto_popup", true);
        open(new Intent(app, TmmsSuiteComMainEntry.class).putExtra("from_page", 119));
        assertFalse(openedAfter(4000).contains(CrossPromotionPopup.class.getName()));
    }

    @Test
    public void activationEntryWithoutTokenPromptsSignInWithTheKnownEmail() {
        NetworkJobManager.getInstance(app).setPrefillEmail("user@example.com");
        open(new Intent(app, TmmsSuiteComMainEntry.class).putExtra("from_page", 115));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent signIn = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Keeps the sign-in popup intent from among everything started, whatever the order.
            if (next.getComponent() != null && SignInTiPopupActivity.class.getName().equals(next.getComponent().getClassName())) signIn = next;
        }
        assertNotNull(signIn);
        assertEquals("user@example.com", signIn.getStringExtra("account"));
        assertEquals(115, signIn.getIntExtra("from_page", 0));
    }

    @Test
    public void ratePromptShowsOnTheTwelfthLaunchOnly() {
        // With the count at 10, the first open raises it to 11 and shows no prompt; the second
        // raises it to 12 and shows the rate dialog.
        AppPrefs.store.putBoolean("is_first_use", false);
        AppPrefs.store.putInt("launch_time", 10);
        open();
        assertFalse(openedAfter(4000).contains(RateDialogActivity.class.getName()));
        assertEquals(11, AppPrefs.store.getInt("launch_time", 0));

        open();
        assertTrue(openedAfter(4000).contains(RateDialogActivity.class.getName()));
        assertEquals(12, AppPrefs.store.getInt("launch_time", 0));
    }

    @Test
    public void appManagersApkTabListsTheFilesAgainAfterTheAppsTab() throws Exception {
        // Registers an external storage directory; a one-byte file in its Download folder is the
        // single APK the tab should find.
        ShadowEnvironment.addExternalDir("emulated");
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app, AppManagerActivity.class).putExtra(AppManagerActivity.EXTRA_TAB, 1)).setup().get();
        waitForApkSearch(manager);
        assertEquals(1, manager.apkDeleteFragment.adapter.getCount());
        // Switching to the apps tab and back runs the search again, and it must still find the one
        // file.
        manager.appsTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        manager.apksTab.performClick();
        waitForApkSearch(manager);
        assertEquals("the APK list after the apps tab", 1, manager.apkDeleteFragment.adapter.getCount());
    }

    private static void waitForApkSearch(AppManagerActivity manager) throws InterruptedException {
        // The do-while sleeps first, so the search started by the last step can show its progress
        // view before the first check. It ends when that view hides or 10 s pass, without failing
        // on a timeout.
        long end = System.currentTimeMillis() + 10_000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (manager.apkDeleteFragment.progressView.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
    }
}
