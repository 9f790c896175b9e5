/*
 * Exercises lost device protection in Robolectric through its activities, the app's event bus and
 * a local HTTP server on port 8487 that answers the TMPN calls. setUp empties three MMKV stores so
 * flags such as can_lock and SCREAM, and the lock status, start unset. signIn writes the account,
 * login and a licence for 30 more days through NetworkJobManager. Remote commands are posted as
 * RemoteCommand events and observed as started activities, while portal commands enter as a data
 * push to CloudMessagingService and are confirmed with the server before they run and are
 * reported. Asynchronous results are awaited by waitFor, which runs the main looper and fails
 * after 10 s.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.google.firebase.messaging.RemoteMessage;
import com.pelsavio.tmmssuite.featurelocker.receiver.TMMSDeviceAdminReceiver;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.service.fcm.CloudMessagingService;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.HashUtil;
import app.misc2.LocationSnapshot;
import app.misc2.RemoteCommand;
import events.CoroutineScopes;
import events.EventBus;
import prefs.AppPrefs;
import sss.ResultUtils;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lost device protection: the page's device administrator, the push registration and a portal command through the
 * test's push command server (TMPN), the remote commands as the confirmed command hands them to the app's bus, the
 * lock screen, the scream, locate, and the editors of the device name and the lock message.
 */
@RunWith(RobolectricTestRunner.class)
public class LostDeviceJobsTest {
    /**
     * The sign-in stores a SHA-256 hash of this text joined to the account id, and the lock screen
     * opens for this text and no other.
     */
    private static final String PASSWORD = "owner-secret";
    private Application app;
    /** The code of the TMPN server's answer to ConfirmCommand. */
    private String confirmCode = "200";

    /**
     * JUnit makes a new instance for each test, so confirmCode is back to 200 here.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Empties the three stores the tests write to, so flags from earlier tests do not carry
        // over.
        ResultUtils.mmkv.clearAll();
        AppPrefs.mmkv.clearAll();
        PreferenceHelper.getMmkv().clearAll();
    }

    /** A signed-in account whose licence runs for another month (as the sign-in stores it). */
    private void signIn() {
        NetworkJobManager manager = NetworkJobManager.getInstance(app);
        manager.setAccount("owner@example.com");
        // The stored hash covers PASSWORD followed directly by the account-id text.
        manager.setLoginInfo("auth-key", "account-id", HashUtil.hash(PASSWORD + "account-id", "SHA-256"));
        manager.setFinishRegister(true);
        // The expiry is in seconds: now/1000 plus 30 × 86400, e.g. 1700000000 + 2592000 =
        // 1702592000.
        manager.setLicenseInfo(new NetworkJobManager.LicenseInformation("Activated", "F",
                String.valueOf(System.currentTimeMillis() / 1000 + 30L * 86400), "0"));
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent remote(String command) {
        // Clearing earlier starts makes the return value come from this command alone.
        shadowOf(app).clearNextStartedActivities();
        // tid-1 travels with the command; remoteLocateLooksUpTheLocationAndSendsIt later finds it
        // as the snapshot's country code.
        EventBus.post(CoroutineScopes.getEventBus(), new RemoteCommand(command, "tid-1"));
        idle();
        // Null means the command started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageTurnsOnDeviceAdministrator() {
        LostDeviceProtectionActivity activity =
                Robolectric.buildActivity(LostDeviceProtectionActivity.class).setup().get();
        // The state is fresh with no admin active, so the row reads off.
        idle();
        TextView admin = activity.findViewById(R.id.tv_ldp_admin);
        assertEquals(activity.getString(R.string.ldp_admin_off), admin.getText().toString());

        // The click asks the system for admin rights for TMMSDeviceAdminReceiver.
        admin.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName component = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(TMMSDeviceAdminReceiver.class.getName(), component.getClassName());

        // the system's admin screen says yes
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(component);
        // The admin is made active before RESULT_OK is delivered, and the row's label follows that
        // state once the result arrives.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        assertEquals(activity.getString(R.string.ldp_admin_on), admin.getText().toString());
        // Once on, the row can't be clicked again.
        assertFalse(admin.isEnabled());
    }

    @Test
    public void remoteLockShowsLockScreenThatOnlyTheRightPasswordOpens() throws Exception {
        signIn();
        // can_lock lets the LOCK command through, as remoteLockNeedsLockAllowedAndSignIn shows
        // from the other side.
        ResultUtils.mmkv.putBoolean("can_lock", true);
        // The lock screen shows this message as its hint.
        AppPrefs.setLockMessage("Call 555-0100");
        Intent started = remote("LOCK");
        assertNotNull("remote LOCK starts the lock screen", started);
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // The lock status is already set when the command runs, before the lock screen is built.
        assertTrue(ResultUtils.getLockStatus());

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        assertEquals("Call 555-0100", ((TextView) activity.findViewById(R.id.hint)).getText().toString());
        EditText password = activity.findViewById(R.id.password);
        Button unlock = activity.findViewById(R.id.unlock);

        // A wrong password keeps the screen open and the status locked, and shows a toast.
        password.setText("wrong-one");
        unlock.performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(ResultUtils.getLockStatus());
        assertEquals(activity.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());

        password.setText(PASSWORD);
        Thread.sleep(260); // the button takes one tap in 250 ms
        unlock.performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(ResultUtils.getLockStatus());
        boolean screamStopped = false;
        // Searches every broadcast sent so far for the scream stop action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            screamStopped |= "tmms.action.SCREAM_STOP".equals(sent.getAction());
        }
        assertTrue("unlocking ends a scream", screamStopped);
    }

    @Test
    public void remoteLockNeedsLockAllowedAndSignIn() {
        ResultUtils.mmkv.putBoolean("can_lock", true);
        // Without a sign-in the command is dropped even though can_lock is true.
        assertNull("not signed in: ignored", remote("LOCK"));
        signIn();
        ResultUtils.mmkv.putBoolean("can_lock", false);
        // Signed in but with can_lock false, the command is also dropped and the lock status stays
        // false.
        assertNull("lock not allowed: ignored", remote("LOCK"));
        assertFalse(ResultUtils.getLockStatus());
    }

    @Test
    public void remoteScreamPlaysUntilScreamStop() {
        signIn();
        // The SCREAM flag allows the command; turning it off at the end shows the opposite.
        ResultUtils.mmkv.putBoolean("SCREAM", true);
        Intent started = remote("SCREAM");
        assertNotNull("remote SCREAM starts the scream screen", started);
        assertEquals(ScreamActivity.class.getName(), started.getComponent().getClassName());

        // the scream plays the alarm, looped, at full volume, until the lock screen's SCREAM_STOP
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The media info provider set above gives every source empty info so the player can play;
        // volume 3 is the level that must be raised to maximum and then come back.
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<ScreamActivity> controller = Robolectric.buildActivity(ScreamActivity.class, started).setup();
        // The activity's mediaPlayer field is read directly.
        MediaPlayer player = controller.get().mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The same action the unlock sends; the scream screen finishes on it.
        app.sendBroadcast(new Intent("tmms.action.SCREAM_STOP").setPackage(app.getPackageName()));
        idle();
        assertTrue(controller.get().isFinishing());
        // Destroying the activity is what releases the player to END and puts the volume back to
        // 3.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals("the volume comes back", 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ResultUtils.mmkv.putBoolean("SCREAM", false);
        assertNull("screaming not allowed: ignored", remote("SCREAM"));
    }

    /** The test's TMPN server at tmpn_base_url: it keeps each request's body under the request's name. */
    private HttpServer tmpnServer(Map<String, String> asked) throws java.io.IOException {
        // The port is fixed rather than free, so only one such server can run at a time; callers
        // stop it in a finally block.
        HttpServer tmpn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8487), 0);
        tmpn.createContext("/tmpn/", exchange -> {
            // The request name is the path after /tmpn/; for example, /tmpn/ConfirmCommand gives
            // ConfirmCommand.
            String name = exchange.getRequestURI().getPath().substring("/tmpn/".length());
            // A repeated name overwrites the earlier body.
            asked.put(name, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // RegisterDestinationID's code sits inside a named object; ConfirmCommand returns
            // confirmCode and always the command LOCK; any other name gets a bare 200 code.
            String json = name.equals("RegisterDestinationID") ? "{\"RegisterDestinationIDResponse\":{\"Code\":\"200\"}}"
                    : name.equals("ConfirmCommand") ? "{\"Code\":\"" + confirmCode + "\",\"Command\":\"LOCK\"}"
                    : "{\"Code\":\"200\"}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The HTTP status is always 200, so failure shows only in the JSON code.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tmpn.start();
        return tmpn;
    }

    private LostDeviceProtectionActivity openProtectionScreen() throws Exception {
        // the registration's one-minute throttle is the JVM's one job manager's: an earlier test's sign-in may have used it
        Field lastCall = NetworkJobManager.class.getDeclaredField("lastCallTime");
        lastCall.setAccessible(true);
        // Setting lastCallTime to 0 puts the last call far in the past, so the throttle lets this
        // screen's registration through.
        lastCall.set(NetworkJobManager.getInstance(app), 0L);
        // Each call builds a new activity, and its setup starts a registration.
        return Robolectric.buildActivity(LostDeviceProtectionActivity.class).setup().get();
    }

    @Test
    public void protectionScreenRegistersThePushTokenAsThisPhonesDestination() throws Exception {
        signIn();
        // Background data is allowed before any registration is tried.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setBackgroundDataSetting(true);
        // Emptying fcm_registration leaves no push token.
        MMKV.mmkvWithID("fcm_registration").clearAll();
        LostDeviceProtectionActivity noToken = openProtectionScreen();
        waitFor("the failed registration", () -> noToken.progressDialog == null);
        // Without a token the registration fails, and the dialog with id 1003 is showing.
        assertTrue("no push token yet: the retry dialog", shadowOf(noToken).getDialogById(1003).isShowing());

        // onNewToken stores push-token-1, but nothing answers yet, so the next attempt fails as
        // well.
        Robolectric.buildService(CloudMessagingService.class).create().get().onNewToken("push-token-1");
        LostDeviceProtectionActivity noServer = openProtectionScreen();
        waitFor("the failed registration", () -> noServer.progressDialog == null);
        assertTrue("server unreachable: the retry dialog", shadowOf(noServer).getDialogById(1003).isShowing());

        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer tmpn = tmpnServer(asked);
        try {
            LostDeviceProtectionActivity activity = openProtectionScreen();
            waitFor("the registration", () -> activity.progressDialog == null);
            // The request body must carry the token as DestinationID; the body also serves as the
            // failure message.
            assertTrue(asked.get("RegisterDestinationID"), asked.get("RegisterDestinationID").contains("\"DestinationID\":\"push-token-1\""));
            // After success the token is what PreferenceHelper returns as the registration id.
            assertEquals("push-token-1", PreferenceHelper.getInstance(app).gcmRegistrationID());
            assertNull(shadowOf(activity).getDialogById(1003));
        } finally {
            tmpn.stop(0);
        }
    }

    /** The library hands a data push to the program's push service. */
    private void push(String commandId) {
        // Clearing earlier starts lets a LOCK's lock screen be seen on its own.
        shadowOf(app).clearNextStartedActivities();
        // handleIntent gets the RECEIVE action with the message turned into intent extras;
        // CommandID is its only data.
        Robolectric.buildService(CloudMessagingService.class).create().get().handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtras(new RemoteMessage.Builder("tmpn").addData("CommandID", commandId).build().toIntent()));
    }

    @Test
    public void portalCommandIsConfirmedRunAndReported() throws Exception {
        signIn();
        NetworkJobManager.getInstance(app).setHaveLDPPremiumService(true); // the licence's lost device protection
        // can_lock, the overlay permission and usage-stats access are all granted before the push.
        ResultUtils.mmkv.putBoolean("can_lock", true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer tmpn = tmpnServer(asked);
        try {
            push("cmd-1");
            // Waits for the report; ConfirmCommand's body is then checked to show it was asked for
            // as well.
            waitFor("the command's report", () -> asked.containsKey("AcceptedCommand"));
            assertTrue(asked.get("ConfirmCommand"), asked.get("ConfirmCommand").contains("\"CommandID\":\"cmd-1\""));
            String report = asked.get("AcceptedCommand");
            // The report names both the command id and LOCK, the command the confirmation
            // returned.
            assertTrue(report, report.contains("\"CommandID\":\"cmd-1\"") && report.contains("\"Command\":\"LOCK\""));
            idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull("LOCK opens the lock screen", started);
            assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

            // another code: nothing runs, nothing is reported, and the app goes on
            List<Throwable> crashes = new ArrayList<>();
            // Any uncaught exception on this thread is collected instead of ending the test; the
            // handler is removed in the finally block.
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            asked.clear();
            // Only the JSON code changes, and the HTTP status stays 200.
            confirmCode = "500";
            push("cmd-2");
            waitFor("the confirmation", () -> asked.containsKey("ConfirmCommand"));
            // Waits past the confirmation so that a command run after it would have had time to
            // show.
            Thread.sleep(300);
            idle();
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(asked.containsKey("AcceptedCommand"));
            // On failure the message lists the collected crashes.
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
            tmpn.stop(0);
        }
    }

    @Test
    public void deviceNameEditorRefusesEmptyAndSendsName() throws Exception {
        EditDeviceNameActivity activity = Robolectric.buildActivity(EditDeviceNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.ed_device_name);
        name.setText("");
        activity.findViewById(R.id.save).performClick();
        idle();
        // The empty name is refused before any request: a message dialog shows and no progress
        // dialog is created.
        assertEquals(activity.getString(R.string.device_name_cannot_null),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(activity.progressDialog);

        // the update goes to the server, which this machine doesn't answer: "unable to contact"
        name.setText("Kitchen phone");
        activity.findViewById(R.id.save).performClick();
        // A non-empty name shows the progress dialog at once, before the request finishes.
        assertNotNull(activity.progressDialog);
        waitFor("the update's answer", () -> activity.progressDialog == null);
        assertEquals(activity.getString(R.string.unable_connect_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());

        // a server's success closes the editor
        app.sendBroadcast(new Intent("com.pelsavio.tmmssuite.UpdateDeviceInfoRequest.succ").setPackage(app.getPackageName()));
        // The success broadcast alone closes the editor, even after the earlier failure.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteLocateLooksUpTheLocationAndSendsIt() throws Exception {
        signIn();
        // Location permissions and an enabled GPS provider are in place before LOCATE is sent.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<LocationSnapshot> found = new ArrayList<>();
        // Collects every LocationSnapshot posted on the bus.
        EventBus.subscribe(CoroutineScopes.getEventBus(), null, LocationSnapshot.class, found::add);
        List<String> sent = new ArrayList<>();
        // Listens for the location upload's error action; RECEIVER_NOT_EXPORTED keeps it to this
        // app's own broadcasts.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("com.pelsavio.tmmssuite.UpdateLocationRequest.erro"), Context.RECEIVER_NOT_EXPORTED);

        // LOCATE starts no activity.
        assertNull(remote("LOCATE"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.68);
        here.setLongitude(139.76);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated again every round, so a listener that registers late still gets
        // one.
        waitFor("the location", () -> {
            try {
                shadowOf(manager).simulateLocation(here);
            } catch (java.util.concurrent.RejectedExecutionException e) {
                // a locating thread that already had its fix has quit
            }
            return !found.isEmpty();
        });
        // The latitude matches within 1e-6, and getCountryCode returns tid-1, the id remote() put
        // into the command.
        assertEquals(35.68, found.get(0).getLocation().getLatitude(), 1e-6);
        assertEquals("tid-1", found.get(0).getCountryCode());
        // the answer goes out to the web console (refused here: no server)
        waitFor("the location upload", () -> !sent.isEmpty());
    }

    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall time; each round runs the main looper and sleeps 20 ms, and
        // on timeout the failure names what was awaited.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void lockMessageEditorSavesForTheLockScreen() {
        AppPrefs.setLockMessage("old");
        EditLockMessage activity = Robolectric.buildActivity(EditLockMessage.class).setup().get();
        EditText message = activity.findViewById(R.id.tv_msg);
        assertEquals("old", message.getText().toString());
        // Leading and trailing spaces are trimmed on save.
        message.setText("  Please call 555-0199  ");
        activity.findViewById(R.id.btn_save).performClick();
        // Saving closes the editor.
        assertTrue(activity.isFinishing());
        assertEquals("Please call 555-0199", AppPrefs.getLockMessage());
    }

    @Test
    public void locationAlertOpensLocationSettings() {
        LocationServiceAlert activity = Robolectric.buildActivity(LocationServiceAlert.class).setup().get();
        // OK opens the system's location settings and closes the alert.
        activity.findViewById(R.id.btn_location_service_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
    }
}
