/*
 * Exercises the app's background entry points under Robolectric: boot and time-change broadcasts,
 * alarm actions, the main service's start-up, screen and date-change WorkManager work, the ensure
 * receiver, the MPA collector, the install-referrer receiver and the foreground tracker. setUp
 * gives each test a WorkManager that runs work inline on the calling thread, and tearDown clears
 * its static instances, because each test gets a new Application while statics survive. Tests send
 * broadcasts or call receivers directly, advance the main looper with idle, and poll with waitFor
 * for work done on start-up threads. Some tests also reset singletons or static flags by hand for
 * the same reason.
 */
package com.pelsavio.tmmssuite.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.mpa.PowerSipper;
import com.pelsavio.mpa.feedback.FeedbackManager;
import com.pelsavio.mpa.datacollect.DataCollectManager;
import com.pelsavio.tmmssuite.alarmcheck.AlarmBroadcastReceiver;
import com.pelsavio.tmmssuite.common.MonitorEnsureRunningService;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LocationServiceAlert;
import com.pelsavio.tmmssuite.consumer.service.TmmsBootReceiver;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.AnalyticsReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import app.chatbot.ExitListener;
import app.lifecycle.ForegroundTracker;
import app.security.SecurityUtils;
import app.worker.ServiceEnsureReceiver;
import prefs.AppPrefs;
import symenix.FeedbackStore;

/** The background core: main service, boot, alarms, screen workers, the ensure receiver and telemetry receivers. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Replaced in setUp, since each test gets a new Application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // serviceStarted is static and would otherwise carry a true over from an earlier test into
        // bootBeforeEulaStartsNothing.
        TmmsBootReceiver.serviceStarted = false;
        // the manifest's androidx.startup provider does this on a device; Robolectric creates no providers
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).setDefaultProcessName(Application.getProcessName()).build());
    }

    @After
    public void tearDown() throws Exception {
        // the next test has a new application: WorkManager's instances of this one go
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            // Nulls both private static singletons so the next setUp's initialize is not refused
            // and no instance keeps this test's Application.
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis, running each task due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void acceptEula() {
        // Left unset, the EULA preference is what bootBeforeEulaStartsNothing and the
        // ensure-receiver test rely on.
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
    }

    /** Waits (up to 10 s) for work of the service's start-up threads, letting the main looper run. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds, each 50 ms of looper time plus 50 ms of real sleep, bound the wait to about
        // 10 s of wall time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        // Checks once more at the end so callers can assert on it; false means the timeout was
        // hit.
        return done.getAsBoolean();
    }

    private boolean registered(Class<?> type) {
        // Looks only at receivers registered at runtime; isInstance also matches subclasses.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(w.broadcastReceiver)) return true;
        }
        return false;
    }

    private boolean finished(WorkInfo work) {
        try {
            // Any failure of the lookup becomes an AssertionError, so the test fails instead of
            // hiding it.
            return WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState().isFinished();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void alarm(String action) {
        // Limits delivery to this app's receivers; idle(100) then runs what they post.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        idle(100);
    }

    private MainService startMainService(Intent intent) {
        // create then startCommand with flags 0 and startId 1 runs onCreate and onStartCommand
        // once, as the system would.
        ServiceController<MainService> c = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
        idle(100);
        return c.get();
    }

    @Test
    public void bootAfterEulaStartsMainServiceInForegroundWhichRegistersReceiversAndSendsAppInited() throws Exception {
        acceptEula();
        // A one-element array, so the anonymous receiver can set the flag.
        final boolean[] inited = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inited[0] = true;
            }
        }, new IntentFilter("tmms.intent.action.APP_INITED"));

        // The broadcast only records the start of MainService; the shadow does not run the
        // service, so it is started by hand below.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        assertEquals("set", started.getStringExtra("extra_notification_extra"));

        // The recorded Intent is reused so the service sees the same extras the boot path sent.
        MainService service = startMainService(started);
        assertTrue(service.isForeground);
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertNotNull(ongoing);
        assertTrue(inited[0]);
        // declared receivers are registered at runtime for their implicit broadcasts
        assertTrue(waitFor(() -> registered(AlarmBroadcastReceiver.class)));
        // the alarms are armed again and the remote config test starts from the first launch
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Alarms are scheduled from start-up threads, so this polls rather than checking once.
        assertTrue(waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty()));
        // A value above 0, the default passed, shows it was written.
        assertTrue(AppPrefs.mmkv.getLong("first_launch_time", 0L) > 0L);
        // the screen receiver hears screen on/off
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    @Test
    public void bootBeforeEulaStartsNothing() {
        // Without acceptEula the boot broadcast must start no service and leave serviceStarted
        // false.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle(100);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(TmmsBootReceiver.serviceStarted);
    }

    @Test
    public void timeChangeArmsTheAlarmsAgain() {
        acceptEula();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Starts empty, so any alarm found afterwards came from this call.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // Calls onReceive directly, bypassing delivery; the next assertion runs without idling, so
        // the scheduling happens within the call.
        new TmmsBootReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmActionsRunTheirChecks() {
        alarm("com.pelsavio.tmmssuite.FEATURE_LOG_CHECK");
        // Each alarm action writes a time; a value above 0 tells a written one from the default.
        assertTrue(AppPrefs.mmkv.getLong("LastTimeFeatureLog", 0L) > 0L);

        alarm("com.pelsavio.tmmssuite.LOCATION_SERVICE_CHECK");
        // The next location check is set ahead of now.
        assertTrue(AppPrefs.mmkv.getLong("next_gps_check_time", 0L) > System.currentTimeMillis());
    }

    @Test
    public void scannedNotificationsAreCountedAndTheLicenceAlarmReportsAndResetsThem() {
        // a notification scanned by the notification monitor counts in the store the licence alarm reports from
        Notification n = new Notification.Builder(app, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
                .setContentTitle("Parcel").setContentText("Your parcel waits").build();
        // Built by hand with package com.example.shop, id 1, no tag and the current time as post
        // time.
        StatusBarNotification sbn = new StatusBarNotification("com.example.shop", "com.example.shop", 1, null, 0, 0, 0,
                n, UserHandle.getUserHandleForUid(0), System.currentTimeMillis());
        // Hands the notification straight to the handler rather than through a listener service.
        SecurityUtils.handleNotification(sbn);
        assertEquals(1, FeedbackStore.store.getInt("notification_scan_num", 0));

        alarm("com.pelsavio.tmmssuite.NOTICE_LICENCE");
        // After reporting, the licence alarm sets the count back to 0.
        assertEquals(0, FeedbackStore.store.getInt("notification_scan_num", 0));
    }

    @Test
    public void screenEventsEnqueueTheirWorkersAndDateChangeWorkerStartsMainService() throws Exception {
        acceptEula();
        MainService service = startMainService(new Intent(app, MainService.class));
        // Clears the recorded starts so the one found later comes from the date-change worker.
        shadowOf(app).clearStartedServices();
        service.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // Looks the work up by tag; get waits at most 10 s.
        List<WorkInfo> off = WorkManager.getInstance(app).getWorkInfosByTag("screen_off").get(10, TimeUnit.SECONDS);
        assertEquals(1, off.size());

        // The same receiver enqueues the date-change worker on TIME_CHANGED, tagged with the
        // worker's class name.
        service.screenReceiver.onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        List<WorkInfo> date = WorkManager.getInstance(app)
                .getWorkInfosByTag("com.pelsavio.tmmssuite.broadcast.DateChangeWorker").get(10, TimeUnit.SECONDS);
        assertEquals(1, date.size());
        // Finished covers succeeded, failed and cancelled alike.
        assertTrue(waitFor(() -> finished(date.get(0))));
        idle(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void serviceEnsureReceiverStartsTheMonitorServiceOnlyAfterEula() {
        // Before the EULA is accepted this receiver starts nothing.
        new ServiceEnsureReceiver(0).onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());

        acceptEula();
        new ServiceEnsureReceiver(0).onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MonitorEnsureRunningService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.pelsavio.tmms.monitor_ensure", started.getAction());
    }

    @Test
    public void mpaCollectsOnItsActionsOnlyWhileStarted() throws Exception {
        // the MPA singletons of an earlier test hold that test's application
        Field controller = PowerSipper.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        // getInstance then builds these again with this test's Application.
        DataCollectManager.instance = null;
        FeedbackManager.instance = null;
        // The collector's own preferences, where the power-connected handler writes.
        SharedPreferences prefs = (SharedPreferences) DataCollectManager.getInstance(app).prefs.prefs;
        alarm(Intent.ACTION_POWER_CONNECTED);
        // Before startMpa, power-connected leaves the default -1 in place.
        assertEquals(-1L, prefs.getLong("last_plugged_time_stamp", -1L));

        MpaUtils.startMpa(app);
        alarm(Intent.ACTION_POWER_CONNECTED);
        assertTrue(prefs.getLong("last_plugged_time_stamp", -1L) > 0L);
        assertTrue(prefs.getString("usb_plug_status", "").startsWith("P"));
    }

    @Test
    public void installReferrerUtmValuesAreStored() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dgoogle%26utm_medium%3Dcpc%26utm_campaign%3Dspring%7CFC");
        app.sendBroadcast(referrer);
        idle(100);
        assertEquals("google", AnalyticsReceiver.referralParams.getString("utm_source", null));
        assertEquals("cpc", AnalyticsReceiver.referralParams.getString("utm_medium", null));
        // utm_campaign keeps only the part before the bar, while original_utm_campaignoriginal
        // keeps the whole spring|FC.
        assertEquals("spring", AnalyticsReceiver.referralParams.getString("utm_campaign", null));
        assertEquals("spring|FC", AnalyticsReceiver.referralParams.getString("original_utm_campaignoriginal", null));
    }

    @Test
    public void foregroundTrackerTellsItsListenersWhenTheAppComesBackAndGoesToBackground() {
        // calls[0] counts onEnter and calls[1] counts onExit.
        final int[] calls = {0, 0};
        ExitListener listener = new ExitListener() {
            @Override public void onEnter() { calls[0]++; }
            @Override public void onExit() { calls[1]++; }
        };
        // Listeners live on a shared singleton, so finally removes this one before later tests.
        ForegroundTracker.instance.listeners.add(listener);
        try {
            ActivityController<LocationServiceAlert> screen = Robolectric.buildActivity(LocationServiceAlert.class).setup();
            // Setting up one activity brings the app to the foreground exactly once.
            assertEquals(1, calls[0]);
            screen.pause();
            // onExit is checked only after 600 ms of looper time, which covers any delay the
            // tracker posts before reporting exit.
            idle(600);
            assertEquals(1, calls[1]);
        } finally {
            ForegroundTracker.instance.listeners.remove(listener);
        }
    }
}
