/*
 * Exercises AllowPermissionsActivity for feature sources chosen by the is_source extra, the
 * accessibility tutorial it starts, and PermissionAlertDialog, all under Robolectric. rowStatus
 * reads a row's status by asking the list adapter for a fresh row view. grantLastRequest plays the
 * user's answer to the system prompt: it checks the request code, grants the permissions in the
 * application shadow and delivers the result to the activity. Each answer leads the activity to
 * its next request, and the screens check their state again on resume, so the tests pause and
 * resume controllers to make them look again.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavio.android.base.accessibility.TmA11yService;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionAlertDialog;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** A feature's permissions: listed, asked one by one, the screen closes once all are granted; tutorials. */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobsTest {

    /**
     * A new row view is built on each call, so the text shows the adapter's current data rather
     * than a view laid out earlier.
     */
    private static String rowStatus(AllowPermissionsActivity activity, int row) {
        ListView list = activity.findViewById(R.id.listview_result_item);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.allow_permission_row_status))
                .getText().toString();
    }

    /** The user answers the system's prompt: grants what was asked, and the activity hears the result. */
    private static String[] grantLastRequest(Application app, AllowPermissionsActivity activity, int expectedCode) {
        // Only the most recent request is visible here; asserting its code first catches a request
        // that came out of order.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(expectedCode, request.requestCode);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array holds zeros, which equal PackageManager.PERMISSION_GRANTED, so every
        // permission is reported granted; the shadow grant just above keeps later
        // checkSelfPermission calls in agreement with that.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Returns what was asked, so the caller can check which permission this step covered.
        return request.requestedPermissions;
    }

    @Test
    public void callBlockPermissionsAreAskedOneByOne_screenClosesWhenAllGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the only grant made before the screen opens; everything else is asked for after
        // btn_allow is clicked.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        Intent intent = new Intent(app, AllowPermissionsActivity.class).putExtra("is_source", "from_call_block");
        ActivityController<AllowPermissionsActivity> controller = Robolectric.buildActivity(AllowPermissionsActivity.class, intent).setup();
        AllowPermissionsActivity activity = controller.get();

        assertEquals("Call Block needs these permissions to check incoming calls.",
                ((TextView) activity.findViewById(R.id.tv_permission_desc)).getText().toString());
        assertEquals(5, ((ListView) activity.findViewById(R.id.listview_result_item)).getAdapter().getCount());
        assertEquals("Allowed", rowStatus(activity, 0));
        assertEquals("Not allowed", rowStatus(activity, 1));

        // One click starts the chain, and each answer below leads to the next request, so the four
        // calls must run in this order.
        activity.findViewById(R.id.btn_allow).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, grantLastRequest(app, activity, 8)[0]);
        assertEquals(Manifest.permission.CALL_PHONE, grantLastRequest(app, activity, 1)[0]);
        assertEquals(Manifest.permission.READ_CALL_LOG, grantLastRequest(app, activity, 7)[0]);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, grantLastRequest(app, activity, 236)[0]);
        // Granting everything does not by itself close the screen; the close follows the resume
        // and the delay below.
        assertFalse(activity.isFinishing());

        // back from the system prompt: everything is granted, the completion plays and the screen closes
        controller.pause().resume();
        assertEquals("Allowed", rowStatus(activity, 4));
        // Advances the paused main looper's clock by five seconds, so the close posted after the
        // completion gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
        // RESULT_OK is what the caller receives once every permission is granted.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void lostDevicePermissionsAreListed() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("emulated"); // as on a phone: its shared storage
        Intent intent = new Intent(app, AllowPermissionsActivity.class).putExtra("is_source", "from_ldp");
        AllowPermissionsActivity activity = Robolectric.buildActivity(AllowPermissionsActivity.class, intent).setup().get();

        assertEquals("Lost Device Protection needs these permissions to locate, lock and wipe your device.",
                ((TextView) activity.findViewById(R.id.tv_permission_desc)).getText().toString());
        assertEquals(4, ((ListView) activity.findViewById(R.id.listview_result_item)).getAdapter().getCount());
        assertEquals("Not allowed", rowStatus(activity, 2)); // phone, camera and location, with the storage
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accessibilityEntryShowsItsTutorial_tutorialClosesOnceOn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AllowPermissionsActivity.class).putExtra("is_source", "from_fraud_buster");
        AllowPermissionsActivity activity = Robolectric.buildActivity(AllowPermissionsActivity.class, intent).setup().get();
        // The looper clock is advanced 400 ms so that work the click posted with a delay has run
        // before the started intents are read.
        activity.findViewById(R.id.btn_allow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Other activities may start first, so intents are popped until the tutorial's comes up;
        // if none matches, tutorial ends up null and the next line throws.
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        while (tutorial != null && !PermissionTutorialActivity.class.getName().equals(tutorial.getComponent().getClassName())) {
            tutorial = shadowOf(app).getNextStartedActivity();
        }
        // These extras pick the tutorial kind and the permission it waits for, as the activity
        // sets them for this source.
        assertEquals(1, tutorial.getIntExtra("TUTORIAL_TYPE", -1));
        assertEquals(0x10, tutorial.getIntExtra("REQUIRED_PERMISSION", 0));

        // The tutorial is built from the captured intent, so it receives exactly those extras.
        ActivityController<PermissionTutorialActivity> tc = Robolectric.buildActivity(PermissionTutorialActivity.class, tutorial).setup();
        assertEquals("ImageOnlyTutorialFragment", tc.get().getSupportFragmentManager()
                .findFragmentById(R.id.frag_container).getClass().getSimpleName());
        assertFalse(tc.get().isFinishing());

        // Turning TmA11yService on in secure settings and then resuming is the change the tutorial
        // looks for; it finishes once the service is on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, TmA11yService.class).flattenToString());
        tc.pause().resume();
        assertTrue(tc.get().isFinishing());
    }

    @Test
    public void permissionAlertListsWhatIsMissingAndClosesWhenBothGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions start out missing: overlay drawing is off, and the usage-stats app op
        // is ignored for this app's uid and package.
        ShadowSettings.setCanDrawOverlays(false);
        AppOpsManager aom = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(aom).setMode("android:get_usage_stats", app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<PermissionAlertDialog> controller = Robolectric.buildActivity(PermissionAlertDialog.class).setup();
        PermissionAlertDialog dialog = controller.get();
        // A missing permission leaves its row clickable, and a granted one stops being clickable.
        assertTrue(dialog.alertWindowLayout.isClickable());
        assertTrue(dialog.usageAccessLayout.isClickable());

        ShadowSettings.setCanDrawOverlays(true);
        // The dialog checks again on resume; with one permission still missing it changes its
        // title to perm_alert_almost_finish and stays open.
        controller.pause().resume();
        assertFalse(dialog.alertWindowLayout.isClickable());
        assertEquals(app.getString(R.string.perm_alert_almost_finish), dialog.titleText.getText().toString());
        assertFalse(dialog.isFinishing());

        // Once usage access is allowed too, the next resume finds nothing missing and the dialog
        // finishes.
        shadowOf(aom).setMode("android:get_usage_stats", app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        assertTrue(dialog.isFinishing());
    }
}
