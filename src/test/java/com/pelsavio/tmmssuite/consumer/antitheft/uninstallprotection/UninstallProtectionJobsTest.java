/*
 * Robolectric tests of uninstall protection. setUp signs an account into NetworkJobManager with a
 * SHA-256 hash of the password followed by the account id, makes the app's admin receiver an
 * active device administrator and turns protection on. A disable request to the receiver is
 * expected to start UninstallCheckWrapper, which starts PasswordCheckActivity for a result. The
 * tests type into that screen's views, hand its result back to the wrapper, and then read
 * isAdminActive to see whether the administrator was given up. Two more tests cover a failed
 * screen-lock broadcast reaching the event bus, and the path taken when protection is off.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.uninstallprotection;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.featurelocker.receiver.TMMSDeviceAdminReceiver;
import com.pelsavio.tmmssuite.password.ui.PasswordCheckActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.HashUtil;
import app.misc2.PasswordFailedEvent;
import events.CoroutineScopes;
import events.EventBus;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.List;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uninstall protection: giving up the device administrator (the first step of an uninstall) asks
 * for the account password first; only the right one releases the administrator.
 */
@RunWith(RobolectricTestRunner.class)
public class UninstallProtectionJobsTest {
    /**
     * The clear text typed into the password screen. setUp stores only its hash, so the screen
     * must hash typed text the same way for the right-password test to pass.
     */
    private static final String PASSWORD = "owner-secret";
    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NetworkJobManager manager = NetworkJobManager.getInstance(app);
        manager.setAccount("owner@example.com");
        // The stored hash is SHA-256 over the password followed by "account-id", the same account
        // id passed as the second argument. The check has to rebuild exactly this concatenation
        // from the typed text.
        manager.setLoginInfo("auth-key", "account-id", HashUtil.hash(PASSWORD + "account-id", "SHA-256"));
        dpm = app.getSystemService(DevicePolicyManager.class);
        admin = new ComponentName(app, TMMSDeviceAdminReceiver.class);
        // Marking the receiver active in the shadow DevicePolicyManager lets the tests later see
        // isAdminActive turn false when the wrapper gives the administrator up.
        shadowOf(dpm).setActiveAdmin(admin);
        // Protection on is the precondition for a password being asked. The last test switches it
        // off to reach the other branch.
        AppSettings.setEnabled(true);
    }

    /** The system asks the admin receiver before disabling it; the answer is its warning. */
    private Intent requestDisable() {
        // Calls the receiver directly, as the system would before disabling it. The returned text
        // is the warning the system shows, and it must not be empty.
        CharSequence warning = new TMMSDeviceAdminReceiver().onDisableRequested(app,
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED));
        assertTrue(warning.length() > 0);
        // Idling the main looper runs anything the receiver posted, so a start made asynchronously
        // is recorded before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started, which the caller asserts against.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Takes the one activity the wrapper started for a result and checks that it is the password
     * screen with extra "uninstall" equal to 2 (0 when missing). It then builds that screen from
     * the same intent, so the screen sees the same extras.
     */
    private PasswordCheckActivity passwordCheck(UninstallCheckWrapper wrapper) {
        ShadowActivity.IntentForResult asked = shadowOf(wrapper).getNextStartedActivityForResult();
        assertNotNull("the wrapper asks for the password", asked);
        assertEquals(PasswordCheckActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(2, asked.intent.getIntExtra("uninstall", 0));
        // setup runs create, start and resume, so the screen's views exist before they are looked
        // up.
        return Robolectric.buildActivity(PasswordCheckActivity.class, asked.intent).setup().get();
    }

    @Test
    public void disableRequestAsksPasswordAndRightOneReleasesAdmin() {
        Intent check = requestDisable();
        assertNotNull("a disable request starts the uninstall check", check);
        assertEquals(UninstallCheckWrapper.class.getName(), check.getComponent().getClassName());
        // Building the wrapper from the captured intent keeps any extras the receiver put on it.
        UninstallCheckWrapper wrapper = Robolectric.buildActivity(UninstallCheckWrapper.class, check).setup().get();
        PasswordCheckActivity password = passwordCheck(wrapper);
        // The notes text shows the screen opened in its uninstall wording.
        assertEquals(password.getString(R.string.password_uninstall),
                ((TextView) password.findViewById(R.id.password_chk_notes)).getText().toString());

        ((EditText) password.findViewById(R.id.password_chk_edit)).setText(PASSWORD);
        // A matching password finishes the screen with result code 100, which the next two
        // assertions check.
        password.findViewById(R.id.password_chk_ok).performClick();
        assertTrue(password.isFinishing());
        assertEquals(100, shadowOf(password).getResultCode());

        // Robolectric does not route a result from one activity to another by itself, so it is
        // handed to the wrapper here. On it the wrapper removes the administrator and finishes.
        shadowOf(wrapper).receiveResult(check, 100, shadowOf(password).getResultIntent());
        assertFalse("the right password gives up the administrator", dpm.isAdminActive(admin));
        assertTrue(wrapper.isFinishing());
    }

    @Test
    public void wrongOrEmptyPasswordKeepsAdmin() throws Exception {
        // Started directly without the receiver's intent. With protection on, it still asks for
        // the password.
        UninstallCheckWrapper wrapper = Robolectric.buildActivity(UninstallCheckWrapper.class).setup().get();
        PasswordCheckActivity password = passwordCheck(wrapper);
        TextView error = password.findViewById(R.id.tv_error_msg);

        // With the field empty, OK shows the required-field message instead of checking the hash.
        password.findViewById(R.id.password_chk_ok).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(password.getString(R.string.text_required), error.getText().toString());

        ((EditText) password.findViewById(R.id.password_chk_edit)).setText("guess");
        // Without this pause the second tap would fall inside the window and be ignored, so the
        // wrong-password message would not appear.
        Thread.sleep(260); // OK takes one tap in 250 ms
        password.findViewById(R.id.password_chk_ok).performClick();
        // A wrong password leaves the screen open, so no result reaches the wrapper and the
        // administrator stays active.
        assertEquals(password.getString(R.string.incorrect_password), error.getText().toString());
        assertFalse(password.isFinishing());
        assertTrue(dpm.isAdminActive(admin));
    }

    /**
     * A wrong screen-lock password: the system tells the admin receiver (manifest), which posts
     * PasswordFailedEvent on the app's bus. Nothing in the app takes it further (no snapshot).
     */
    @Test
    public void failedScreenPasswordIsPostedOnTheBus() {
        List<PasswordFailedEvent> posted = new ArrayList<>();
        // posted::add records each PasswordFailedEvent delivered on the app's event-bus scope. The
        // returned job is kept so the subscription can be cancelled once the count is taken.
        Job job = EventBus.subscribe(CoroutineScopes.getEventBus(), null, PasswordFailedEvent.class, posted::add);
        // Setting the component delivers the broadcast straight to the admin receiver declared in
        // the manifest.
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED).setComponent(admin));
        // Lets the receiver run and the bus deliver the event before the subscription is
        // cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        job.cancel(null);
        // Exactly one event per failed attempt; a duplicate delivery would fail here.
        assertEquals(1, posted.size());
    }

    @Test
    public void withoutAdminOrProtectionNoPasswordIsAsked() {
        AppSettings.setEnabled(false);
        UninstallCheckWrapper wrapper = Robolectric.buildActivity(UninstallCheckWrapper.class).setup().get();
        // With protection off, the wrapper finishes during setup without starting anything for a
        // result, and gives up the administrator at once.
        assertTrue(wrapper.isFinishing());
        assertFalse("protection off: the administrator is given up at once", dpm.isAdminActive(admin));
        assertEquals(null, shadowOf(wrapper).getNextStartedActivityForResult());

        // A second wrapper, started now that the administrator is already inactive, must also
        // finish without asking for a password.
        UninstallCheckWrapper second = Robolectric.buildActivity(UninstallCheckWrapper.class).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(null, shadowOf(second).getNextStartedActivityForResult());
    }
}
