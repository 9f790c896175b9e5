/*
 * Runs the app-lock flows under Robolectric: setting a PIN or a pattern, locking an installed app
 * from the parental-controls list, the lock window shown when a usage event brings that app
 * forward, the website filter's categories, and the hidden activity's reaction to the home key.
 * setUp registers a licensed account, clears the lock stores and app states, and installs a
 * launchable chat app and a home activity. The monitor works on its own schedule, so waitFor polls
 * while draining the main looper, and lockScreenShown looks through the windows held by the shadow
 * window manager. tearDown turns the lock off and removes lock windows so nothing reaches the next
 * test.
 */
package com.pelsavio.tmmssuite.consumer.parentalControls.page;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.applock.screen.AppLockHiddenActivity;
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView;
import com.pelsavio.tmmssuite.consumer.uicomponent.Switcher;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.util.PatternView;
import com.pelsavio.android.base.accessibility.TmA11yService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.HashUtil;
import app.Utils;
import app.lock.AppLockManager;
import app.lock.AppLockScreenController;
import app.worker.AppFlags;
import app.lock4.AppLockPrefs;
import settings.AppSettings;
import web.urlfilter.CodeTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App lock (parental controls): the PIN, picking the apps to lock, the lock screen shown over a
 * locked app when it comes to the front, the website filter's categories, and the home key.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {
    /**
     * Package name of the lockable app installed in setUp; the locked-app store and the app states
     * are keyed by it.
     */
    private static final String CHAT = "com.example.chat";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NetworkJobManager manager = NetworkJobManager.getInstance(app);
        manager.setAccount("parent@example.com");
        // The last argument is the SHA-256 hash of the password followed by the account id.
        manager.setLoginInfo("auth-key", "account-id", HashUtil.hash("pw" + "account-id", "SHA-256"));
        manager.setFinishRegister(true);
        // The expiry is the current time in seconds plus 30 × 86400 = 2,592,000 seconds, which is
        // thirty days, passed as a string.
        manager.setLicenseInfo(new NetworkJobManager.LicenseInformation("Activated", "F",
                String.valueOf(System.currentTimeMillis() / 1000 + 30L * 86400), "0"));
        // These stores and the manager's states are singletons, so clearing them keeps one test's
        // locked apps, lock type and credential out of the next test.
        AppLockPrefs.INSTANCE.getLockedAppsStore().clearAll();
        AppLockManager.INSTANCE.getAppStates().clear();
        AppLockPrefs.INSTANCE.getSettingsStore().clearAll(); // lock type and credential

        // an app the user can lock
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHAT;
        info.applicationInfo.name = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(CHAT, CHAT + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter on the chat app's activity lets queries for launchable apps find
        // it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // and the device's home screen
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
    }

    @After
    public void tearDown() {
        // turned off as AppLockFragment turns it off, and the lock screen taken down within this test: the
        // monitor and the window would otherwise outlive it into the next test of the JVM
        AppLockPrefs.INSTANCE.getSettingsStore().encode("app_lock_enabled", false);
        AppFlags.record("AppLockMonitorListener");
        AppLockManager.INSTANCE.setMonitorStarted(false);
        AppLockScreenController.Companion.dismissAllScreens(); // through the window manager that showed them
        AppLockScreenView lock;
        // Any lock window still listed after dismissAllScreens is removed directly through its own
        // context's window manager, repeating until none remains.
        while ((lock = lockScreenShown()) != null) {
            lock.getContext().getSystemService(android.view.WindowManager.class).removeViewImmediate(lock);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permissions the app lock asks for: overlay, accessibility service, usage access. */
    private void grantPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, TmA11yService.class).flattenToString());
        // Usage access is an app op, allowed here for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each drain, so an already true condition returns at
        // once; otherwise it polls every 20 ms, and after ten seconds the assertion fails with the
        // description of what was awaited.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static AppLockScreenView lockScreenShown() {
        // The shadow of the application's window manager lists the views added as windows, so a
        // lock screen added outside any activity is still found.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class))).getViews();
        for (View view : views) {
            if (view instanceof AppLockScreenView) return (AppLockScreenView) view;
        }
        return null;
    }

    @Test
    public void pinIsTypedTwiceAndAMismatchIsRefused() {
        // Each four-digit entry submits on its own: the first is taken as the new PIN and the
        // second as its confirmation, and a mismatch shows app_lock_pin_not_match.
        APPLockPincodeActivity activity = Robolectric.buildActivity(APPLockPincodeActivity.class).setup().get();
        EditText pin = activity.findViewById(R.id.et_pin);
        pin.setText("1234");
        pin.setText("9999");
        assertEquals(activity.getString(R.string.app_lock_pin_not_match), activity.descriptionView.getText().toString());
        assertFalse(activity.isFinishing());

        // After a mismatch the next two entries start over; when they match, the screen finishes
        // and the PIN is stored under app_lock_credential.
        pin.setText("2468");
        pin.setText("2468");
        assertTrue(activity.isFinishing());
        assertEquals("2468", AppLockPrefs.INSTANCE.getSettingsStore().getString("app_lock_credential", null));
        // The PIN setup stores lock type 2, while the pattern test below expects 1.
        assertEquals(2, AppLockPrefs.INSTANCE.getLockType());
    }

    /** The app comes to the front (a usage event), and the app lock's monitor has seen it. */
    private void toFront(String pkg) throws InterruptedException {
        // The shadow usage-stats manager returns this MOVE_TO_FOREGROUND event when events are
        // queried; the wait ends once the monitor has set AppFlags.foregroundPackage to the
        // package.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(pkg + ".Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        waitFor(pkg + " in front", () -> pkg.equals(AppFlags.foregroundPackage));
    }

    @Test
    public void appLockedFromTheListOpensOnlyWithTheRightPinAndStaysOpen() throws Exception {
        grantPermissions();
        ParentalControlsActivity activity = Robolectric.buildActivity(ParentalControlsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The grid fills after a background load, so it is polled until it holds more than one
        // item.
        waitFor("the app list", () -> {
            RecyclerView grid = (RecyclerView) root.findViewById(R.id.gv_apps);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1;
        });
        Switcher switcher = root.findViewById(R.id.switcher_enable);
        switcher.getChildAt(0).performClick();
        assertTrue(switcher.getChecked());

        RecyclerView grid = root.findViewById(R.id.gv_apps);
        // Measured and laid out by hand so the RecyclerView binds child views for its visible
        // items, which the search below needs.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        View cell = null;
        // The last cell whose name reads Chat is kept; its layout_item takes the click that locks
        // the app.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_app_name);
            if (name != null && "Chat".contentEquals(name.getText())) cell = grid.getChildAt(i);
        }
        assertNotNull("the chat app is listed", cell);
        cell.findViewById(R.id.layout_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("picked app is locked", AppLockPrefs.INSTANCE.getLockedAppsStore().containsKey(CHAT));
        assertTrue("the first locked app turns the lock on", AppLockPrefs.isAppLockEnabled());
        // The PIN 2468 and lock type 2 are written straight to the store, so the lock screen below
        // asks for that PIN without going through the setup screens.
        AppLockPrefs.INSTANCE.getSettingsStore().encode("app_lock_credential", "2468");
        AppLockPrefs.INSTANCE.setLockType(2);

        // this page has a lock screen of its own: it goes when the user leaves the app for the chat app
        toFront("com.example.home");
        waitFor("the page's own lock screen goes", () -> lockScreenShown() == null);
        toFront(CHAT);
        waitFor("the lock screen over the chat app", () -> lockScreenShown() != null);
        AppLockScreenView lock = lockScreenShown();

        EditText pin = lock.findViewById(R.id.et_password);
        // One wrong PIN leaves the lock window up and shows app_lock_pin_err_singular formatted
        // with 1.
        pin.setText("1111");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("a wrong PIN keeps the lock", lockScreenShown());
        assertEquals(lock.getContext().getString(R.string.app_lock_pin_err_singular, 1),
                ((TextView) lock.findViewById(R.id.tv_password_error)).getText().toString());

        // Work posted within the next second of looper time runs before the right PIN is typed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pin.setText("2468");
        waitFor("the lock screen goes", () -> lockScreenShown() == null);
        // State 2 is what the manager holds for the app after the right PIN, and the later checks
        // expect the app to stay open with it.
        assertEquals(2, AppLockManager.INSTANCE.getAppState(CHAT));

        // Back to the home screen (not the home key, which locks the apps again), then the chat app again
        toFront("com.example.home");
        toFront(CHAT);
        // When no lock is expected there is nothing to wait for, so the test sleeps half a second
        // and drains once before checking that no lock window appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the unlocked app stays open", lockScreenShown());
    }

    @Test
    public void lockedAppStaysLockedAndListedOnceWhenUpdated() throws Exception {
        // The app is marked locked, with value 0, before the activity opens, so the list loads it
        // as already locked.
        AppLockPrefs.INSTANCE.getLockedAppsStore().encode(CHAT, 0);
        ParentalControlsActivity activity = Robolectric.buildActivity(ParentalControlsActivity.class).setup().get();
        RecyclerView grid = activity.getWindow().getDecorView().findViewById(R.id.gv_apps);
        waitFor("the app list", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        // The item count before the update is the baseline for the listed-once check.
        int listed = grid.getAdapter().getItemCount();

        // an update of the chat app: the system removes and adds it again, each time with EXTRA_REPLACING
        android.net.Uri chat = android.net.Uri.parse("package:" + CHAT);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, chat).putExtra(Intent.EXTRA_REPLACING, true));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, chat).putExtra(Intent.EXTRA_REPLACING, true));
        // Both broadcasts are delivered on the main looper, which is drained here before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the updated app is still locked", AppLockPrefs.INSTANCE.getLockedAppsStore().containsKey(CHAT));
        assertEquals("the updated app is listed once", listed, grid.getAdapter().getItemCount());
    }

    /** Drags a finger over the pattern's dots (0 to 8, row by row). */
    private static void draw(PatternView view, int... cells) {
        // The view is sized to 900 × 900 only when it has no size yet, so a view already laid out
        // in a window keeps its own size.
        if (view.getWidth() == 0) {
            int exactly = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
            view.measure(exactly, exactly);
            view.layout(0, 0, 900, 900);
        }
        // Each dot sits at the centre of one third of the shorter side. For 900 px the size is
        // 300, so cell 5 (column 2, row 1) is touched at x 750, y 450.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell presses down, the last lifts up, and those between move, with event
            // times 1 ms apart; a single cell would send only a press.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i, action,
                    (cells[i] % 3 + 0.5f) * size, (cells[i] / 3 + 0.5f) * size, 0);
            view.dispatchTouchEvent(event);
            // obtain takes events from a shared pool, so each event is returned to it after
            // dispatch.
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patternSetTwiceLocksAppAndOnlyRightPatternOpens() throws Exception {
        APPLockPatternActivity setting = Robolectric.buildActivity(APPLockPatternActivity.class).setup().get();
        // The screen stays open after the first drawing, and a second of looper time passes before
        // the confirming drawing.
        draw(setting.patternView, 0, 1, 2, 5, 8);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse("drawn once: drawn again to confirm", setting.isFinishing());
        draw(setting.patternView, 0, 1, 2, 5, 8);
        assertTrue(setting.isFinishing());
        // Pattern setup stores lock type 1, against 2 for the PIN.
        assertEquals(1, AppLockPrefs.INSTANCE.getLockType());

        grantPermissions();
        // The app is locked, the states are loaded into the manager and the monitor is started, in
        // that order, so the monitor knows the app is locked when it comes forward.
        AppLockPrefs.INSTANCE.getLockedAppsStore().encode(CHAT, 0);
        AppLockManager.INSTANCE.loadAppStates();
        Utils.startAppLockMonitor(true);
        toFront(CHAT);
        waitFor("the lock screen over the chat app", () -> lockScreenShown() != null);
        AppLockScreenView lock = lockScreenShown();
        // With a pattern credential, the lock screen shows the pattern layout and hides the PIN
        // layout.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.layout_pattern).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.layout_pin).getVisibility());
        PatternView pattern = lock.findViewById(R.id.view_pattern);

        // Cells 6, 7, 8, 5 differ from the stored 0, 1, 2, 5, 8, so the lock stays up and the
        // app's state is not 2.
        draw(pattern, 6, 7, 8, 5);
        assertNotNull("a wrong pattern keeps the lock", lockScreenShown());
        assertNotEquals(2, AppLockManager.INSTANCE.getAppState(CHAT));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        draw(pattern, 0, 1, 2, 5, 8);
        waitFor("the lock screen goes", () -> lockScreenShown() == null);
        assertEquals(2, AppLockManager.INSTANCE.getAppState(CHAT));
    }

    @Test
    public void websiteFilterCategoriesAreBlockedOneByOneOrAll() {
        Intent intent = new Intent(app, WebsiteFilterCategoryActivity.class).putExtra("CATEGORY_GROUP_ID", 1);
        WebsiteFilterCategoryActivity activity = Robolectric.buildActivity(WebsiteFilterCategoryActivity.class, intent).setup().get();
        // The test expects the list's rows to follow the order of CodeTable's codes for group 1,
        // so row 0 stands for codes[0].
        Integer[] codes = CodeTable.codesFor(1);
        ListView list = activity.findViewById(R.id.lv_categories);
        // Laid out by hand so the ListView creates row views that getChildAt can reach.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        CheckBox first = list.getChildAt(0).findViewById(R.id.cb_category);
        // The click is checked against the value read just before it, so the test holds whatever
        // the default is.
        boolean before = AppSettings.isCategoryEnabled(codes[0]);
        first.performClick();
        assertEquals(!before, AppSettings.isCategoryEnabled(codes[0]));

        // "All" blocks the whole group when none is blocked, else unblocks it
        for (Integer code : codes) AppSettings.setCategoryEnabled(code, false);
        activity.allCheckBox.performClick();
        for (Integer code : codes) assertTrue(AppSettings.isCategoryEnabled(code));
        activity.allCheckBox.performClick();
        for (Integer code : codes) assertFalse(AppSettings.isCategoryEnabled(code));
    }

    @Test
    public void homeKeyClosesHiddenActivity() {
        Intent intent = new Intent(app, AppLockHiddenActivity.class).putExtra("_pkg_name", CHAT);
        AppLockHiddenActivity activity = Robolectric.buildActivity(AppLockHiddenActivity.class, intent).setup().get();
        // A close-system-dialogs broadcast with the reason recentapps leaves the activity open;
        // only the reason homekey finishes it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(activity.clearPkgOnDestroy);
    }
}
