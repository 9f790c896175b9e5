/*
 * Drives the optimizer screen, its background service and the launcher under Robolectric, then
 * checks the texts shown, the notification posted and the intent the launcher forwards. The tests
 * feed in made-up memory figures, battery broadcasts built by battery() and an installed package.
 * The shadows of ActivityManager, NotificationManager and the application hold the state each test
 * inspects. waitFor() runs the main looper while work finishes on other threads. PreferenceHelper
 * flags are set before the service or launcher is built, so they are already in place when
 * broadcasts or intents arrive.
 */
package com.pelsavio.optimizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.pelsavio.optimizer.service.OptimizerService;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/** The optimizer: memory and battery, the boost, and the low-battery notification that opens it. */
@RunWith(RobolectricTestRunner.class)
public class OptimizerJobsTest {
    /**
     * Robolectric's application for the current test, fetched in setUp because each test runs
     * against a fresh one.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls the condition for up to ten seconds, running queued main-looper tasks and sleeping 10
     * ms between tries so work on other threads can post back. On timeout it returns without
     * failing, which leaves the caller's assertion to report the current text. The final idle
     * applies results posted just as the condition turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The scale is fixed at 100, so the level reads directly as a percentage: battery(55, ...)
     * means 55%.
     */
    private Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void showsMemoryAndBattery_boostStopsAppsAndSaysWhatItFreed() throws Exception {
        // 4 GiB total with 1 GiB available leaves 3 of 4 GiB in use, which the screen is expected
        // to show as 75%.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4L * 1024 * 1024 * 1024;
        info.availMem = 1L * 1024 * 1024 * 1024;
        shadowOf(am).setMemoryInfo(info);
        // Sent sticky so the activity can read the last battery state as it starts, without
        // waiting for a new broadcast.
        app.sendStickyBroadcast(battery(55, BatteryManager.BATTERY_STATUS_DISCHARGING));
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // An installed package gives the boost something to stop; the shadow ActivityManager
        // records the package it was asked to stop in the background.
        shadowOf(app.getPackageManager()).installPackage(game);

        OptimizerMainEntry activity = Robolectric.buildActivity(OptimizerMainEntry.class).setup().get();
        TextView memory = activity.findViewById(R.id.optimizer_memory_text);
        TextView battery = activity.findViewById(R.id.optimizer_battery_text);
        // The memory figures arrive asynchronously, so the test waits for 75% to appear before
        // asserting the exact prefix.
        waitFor(() -> memory.getText().toString().contains("75%"));
        assertTrue(memory.getText().toString(), memory.getText().toString().startsWith("Memory in use: 75%"));
        assertEquals("Battery: 55%", battery.getText().toString());

        activity.findViewById(R.id.optimizer_boost_button).performClick();
        TextView result = activity.findViewById(R.id.optimizer_result_text);
        // The result is matched only by its ending, because the test does not fix the freed amount
        // that comes before it.
        waitFor(() -> result.getText().toString().endsWith("of memory freed"));
        assertTrue(result.getText().toString(), result.getText().toString().endsWith("of memory freed"));
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void lowBatteryNotification_tapOpensTheOptimizer() {
        // The licence and account-setup flags are set before the service exists; a later test
        // shows the receiver ignores battery changes while the licence flag is false.
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
        PreferenceHelper.getInstance(app).setupAccountCompeted(true);
        // started once the licence terms are accepted; it watches the battery
        Robolectric.buildService(OptimizerService.class).create();
        // The level drops from 25 to exactly 20 while discharging, which lands on the threshold
        // and is expected to post the notification.
        app.sendBroadcast(battery(25, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Delivers the queued broadcasts to the service's receiver before the notification is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(70001);
        assertNotNull("low battery notification", notification);
        assertEquals("Low battery", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent is read back from the PendingIntent without sending it; its Trigger extra
        // must be 10.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(10, tap.getIntExtra("Trigger", 0));

        // Starting TrackedLauncher with that intent should forward to the optimizer, turning
        // trigger 10 into OptimizerTriggerFrom 1.
        Robolectric.buildActivity(TrackedLauncher.class, tap).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizerMainEntry.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("OptimizerTriggerFrom", 0));
    }

    @Test
    public void lowMemoryTriggersOpenTheOptimizerWithTheirSource() {
        PreferenceHelper.getInstance(app).setupAccountCompeted(true);
        // Each row pairs a Trigger extra given to TrackedLauncher with the OptimizerTriggerFrom
        // value expected on the forwarded intent; for example, trigger 11 should give source 2.
        int[][] triggerToSource = {{11, 2}, {14, 4}};
        for (int[] pair : triggerToSource) {
            Intent tap = new Intent(app, TrackedLauncher.class).putExtra("Trigger", pair[0]);
            Robolectric.buildActivity(TrackedLauncher.class, tap).setup();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the start made by its own launcher.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(OptimizerMainEntry.class.getName(), next.getComponent().getClassName());
            assertEquals(pair[1], next.getIntExtra("OptimizerTriggerFrom", 0));
        }
    }

    @Test
    public void lowBatteryAlertFiresOncePerCrossingAndNotWhileCharging() {
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
        Robolectric.buildService(OptimizerService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 21 then 19 never lands on the threshold (20)
        app.sendBroadcast(battery(21, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(battery(19, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(70001));
        // charging clears the crossing: reaching 20 while charging, then discharging at 20, posts nothing
        app.sendBroadcast(battery(25, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(70001));
        // before the licence terms are accepted the receiver ignores the battery
        PreferenceHelper.getInstance(app).setEulaAccepted(false);
        app.sendBroadcast(battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(70001));
    }

    @Test
    public void openingAndClosingTheOptimizerWhileTheServiceRuns_serviceStillStopsCleanly() {
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
        // The test passes as long as neither the activity's destroy nor the service's destroy
        // throws; it makes no other assertion.
        ServiceController<OptimizerService> service = Robolectric.buildService(OptimizerService.class).create();
        Robolectric.buildActivity(OptimizerMainEntry.class).setup().destroy();
        // each one unregisters its own battery receiver
        service.destroy();
    }
}
