/*
 * Robolectric tests that follow the program's start-up routing. The launcher intent opens
 * LandingPage, which goes either to WelcomeActivity for the EULA or to TrackedLauncher and then
 * the main screen. Other tests cover the intro cards and permission screen, notification triggers,
 * and the manage-space screen. Each step builds the activity of a recorded intent, moves the
 * paused main looper forward by a fixed virtual time, and takes the next intent the application
 * recorded as started, which feeds the following step. Static flags and the welcome_intro_mode
 * config item are set before and after every test so each one starts from the same values.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.uninstallprotection.ManageSpace;
import com.pelsavio.tmmssuite.consumer.sss.SssWebViewActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.consumer.main.ui.onboarding.MelleRaActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity;
import com.pelsavio.optimizer.ui.OptimizerMainEntry;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import app.remoteconfig.RemoteConfig;
import app.debug.RemoteConfigInfo;
import app.remoteconfig.RemoteConfigManager;
import sss.SssStatus;

/** The program's start: launcher, EULA, intro, trial check, main screen, later launches, notification triggers. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Values of a fresh install. Only the intro test turns initialized on.
        Login.isFirstLaunch = true;
        RemoteConfigManager.initialized = false;
    }

    @After
    public void tearDown() {
        // The config item belongs to the RemoteConfig.INSTANCE singleton, so "lite" set by one
        // test would otherwise remain for the others.
        introMode("false");
    }

    private static void introMode(String mode) {
        // Sets every item with that key. If no item has it, nothing changes and no error is
        // raised.
        for (RemoteConfigInfo item : RemoteConfig.INSTANCE.getConfigItems()) {
            if (item.getConfigKey().equals("welcome_intro_mode")) item.setValue(mode);
        }
    }

    /** Starts the activity of the intent, lets time pass, and returns the next activity it starts. */
    private Intent run(Intent intent, long millis) {
        ActivityController<? extends Activity> c = start(intent);
        // Virtual time lets delayed posts such as a splash delay fire. The result is null when the
        // activity started nothing.
        idle(millis);
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> start(Intent intent) {
        try {
            // The class name comes from the intent's explicit component; an intent without one
            // would throw here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            // A missing class becomes an AssertionError, so the test fails plainly instead of
            // declaring a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void idle(long millis) {
        // idleFor runs tasks due within the advanced time, and the following idle runs whatever
        // those tasks posted for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Checking for null first gives a failure that names the expected screen instead of a
        // NullPointerException.
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private Intent launcher() {
        // Resolved from the manifest, so the test starts whatever the manifest declares as the
        // launcher entry.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private WelcomeActivity eulaScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(100);
        // Clears the starts recorded while the screen was created, so later checks see only what
        // the accept click causes.
        shadowOf(app).clearNextStartedActivities();
        return welcome;
    }

    @Test
    public void firstLaunchShowsLandingPageThenEula() {
        Intent landing = run(launcher(), 100);
        assertOpens(LandingPage.class, landing);
        // The default false means the extra must be present and true.
        assertTrue(landing.getBooleanExtra("need_show_eula", false));

        // 600 ms of virtual time lets the landing page move on to the EULA screen.
        Intent next = run(landing, 600);
        assertOpens(WelcomeActivity.class, next);
        assertFalse(PreferenceHelper.getInstance(app).getEulaAccepted());
    }

    @Test
    public void acceptingEulaRunsTrialCheckAndOpensMainScreen() {
        WelcomeActivity welcome = eulaScreen();
        welcome.findViewById(R.id.btn_welcome_accept).performClick();
        // A full second of virtual time covers the trial check that runs between the accept click
        // and the main screen.
        idle(1000);

        assertTrue(PreferenceHelper.getInstance(app).getEulaAccepted());
        assertOpens(TmmsSuiteComMainEntry.class, shadowOf(app).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
        // the main screen is opened once, not once per routing call
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void acceptingEulaWithIntroShowsCardsAndPermissionsThenMainScreen() {
        introMode("lite");
        // Intro mode "lite" with remote config marked initialized shows the intro; without them,
        // the test above goes straight to the main screen.
        RemoteConfigManager.initialized = true;
        WelcomeActivity welcome = eulaScreen();
        welcome.findViewById(R.id.btn_welcome_accept).performClick();
        idle(1000);

        Intent intro = shadowOf(app).getNextStartedActivity();
        assertOpens(MelleRaActivity.class, intro);
        // Built from the recorded intent so its extras reach the intro screen.
        ActivityController<MelleRaActivity> introScreen = Robolectric.buildActivity(MelleRaActivity.class, intro).setup();
        introScreen.get().findViewById(R.id.btn_go_next).performClick();
        idle(100);
        Intent permissions = shadowOf(app).getNextStartedActivity();
        assertOpens(ComboPermissionsActivity.class, permissions);

        ArrayList<String> granted = new ArrayList<>();
        granted.add("android.permission.POST_NOTIFICATIONS");
        // Results travel back the way the screens opened: the permission screen's granted list
        // goes to the intro, which finishes and passes its result to the welcome screen, which
        // starts the main screen with the list under "key_granted_p".
        shadowOf(introScreen.get()).receiveResult(permissions, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("granted_permissions", granted));
        assertTrue(introScreen.get().isFinishing());
        shadowOf(welcome).receiveResult(intro, Activity.RESULT_OK, shadowOf(introScreen.get()).getResultIntent());
        idle(100);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertOpens(TmmsSuiteComMainEntry.class, main);
        assertEquals(granted, main.getStringArrayListExtra("key_granted_p"));
    }

    @Test
    public void laterLaunchOpensMainScreen() {
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
        Intent landing = run(launcher(), 100);
        assertOpens(LandingPage.class, landing);
        // The default true means this passes only if the extra is present and false.
        assertFalse(landing.getBooleanExtra("need_show_eula", true));

        // Three seconds of virtual time carry a later launch from the landing page to
        // TrackedLauncher with Trigger 1.
        Intent tracked = run(landing, 3000);
        assertOpens(TrackedLauncher.class, tracked);
        assertEquals(1, tracked.getIntExtra("Trigger", 0));
        assertOpens(TmmsSuiteComMainEntry.class, run(tracked, 100));
    }

    @Test
    public void trackedLauncherTakesTriggerToItsScreenAndCloses() {
        // before the account is set up, a notification opens the main screen only
        PreferenceHelper.getInstance(app).setupAccountCompeted(false);
        Intent first = new Intent(app, TrackedLauncher.class).putExtra("Trigger", 11);
        // Zero time is enough: the routing happens during setup.
        assertOpens(TmmsSuiteComMainEntry.class, run(first, 0));
        assertNull(shadowOf(app).getNextStartedActivity());

        PreferenceHelper.getInstance(app).setupAccountCompeted(true);
        Intent trigger = new Intent(app, TrackedLauncher.class).putExtra("Trigger", 11);
        // Built directly rather than through run, so the controller is kept to check that the
        // launcher finishes.
        ActivityController<TrackedLauncher> launcher = Robolectric.buildActivity(TrackedLauncher.class, trigger).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertOpens(OptimizerMainEntry.class, next);
        // With the account set up, trigger 11 goes to the optimizer screen with
        // OptimizerTriggerFrom 2.
        assertEquals(2, next.getIntExtra("OptimizerTriggerFrom", 0));
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void sssMessageNotificationOpensTheMessageAndDropsItFromThePending() {
        PreferenceHelper.getInstance(app).setupAccountCompeted(true);
        // Two pending messages are stored. Opening "m1" should remove only that entry from the
        // stored JSON and leave "m2".
        SssStatus.store.encode("pending_msgs", "[{\"msgId\":\"m1\",\"title\":\"a\"},{\"msgId\":\"m2\",\"title\":\"b\"}]");
        Intent trigger = new Intent(app, TrackedLauncher.class).putExtra("Trigger", 40).putExtra("key_sss_msg_id", "m1");
        Intent next = run(trigger, 0);
        assertOpens(SssWebViewActivity.class, next);
        assertEquals("m1", next.getStringExtra("key_sss_msg_id"));
        String pending = SssStatus.store.decodeString("pending_msgs");
        assertFalse(pending, pending.contains("m1"));
        assertTrue(pending, pending.contains("m2"));
    }

    @Test
    public void manageSpaceOfSystemSettingsOpensTheAppsScreenWhichCloses() throws Exception {
        // Reads the manage-space activity that the manifest declares, then starts that class by
        // name.
        String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).manageSpaceActivityName;
        assertEquals(ManageSpace.class.getName(), name);
        ActivityController<? extends Activity> screen = start(new Intent().setClassName(app, name));
        screen.get().findViewById(R.id.close_button).performClick();
        assertTrue(screen.get().isFinishing());
    }
}
