/*
 * Drives the settings screen, the secondary-email list and the email editor under Robolectric,
 * then checks what each leaves in AppPrefs and EmailStore and which toast it shows. setUp sets the
 * EULA flag before any test builds an activity. tap finds a preference's row in the list adapter
 * by identity and clicks it. save builds a fresh editor from an intent, types an address, presses
 * save and drains the main looper. The stores are read statically right after each action, so
 * every assertion relies on the activity having written before the looper drain returns.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.settings.ui.ManualAddEmailAddress;
import com.pelsavio.tmmssuite.consumer.settings.ui.SecondEmailSetupActivity;
import com.pelsavio.tmmssuite.service.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import prefs.AppPrefs;
import prefs.EmailStore;

/** Settings: an option holds on the next start; the secondary email is saved, and a bad address refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The Robolectric application, fetched again in setUp for each test; used as the context for
     * intents and string lookups, and as the shadow that records started activities.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each test's activities start with the EULA flag already true
        // in the PreferenceHelper singleton for this application.
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so work posted by a click, and any
        // toast, has happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the preference's row in the screen's list, as a user's tap does. */
    private static void tap(SettingsActivity settings, String key) {
        // Rows are matched by object identity, so the adapter item must be the very Preference
        // that findPreference returns; a key absent from the screen matches no row and ends in the
        // AssertionError below.
        Preference pref = settings.findPreference(key);
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                // performItemClick needs a view, a position and an id; a view for the row is built
                // with getView, so the list's click listener gets the same arguments a tap would
                // give it.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError(key + " is not on the settings screen");
    }

    @Test
    public void helpImproveOptionHoldsOnNextStart() {
        // setup() runs create, start, postCreate, resume and visible, so the preference screen and
        // its list exist before the checkbox is read.
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        CheckBoxPreference improve = (CheckBoxPreference) first.get().findPreference("help_improve_tmms_preference");
        // The test relies on fresh preferences in each Robolectric run, so the box starts
        // unchecked and one tap turns it on.
        assertFalse(improve.isChecked());
        tap(first.get(), "help_improve_tmms_preference");
        assertTrue(AppPrefs.isHelpImproveEnabled());
        // The first activity is fully torn down before the second is built, so the checked box
        // seen next must come from stored preferences and not from the old instance.
        first.pause().stop().destroy();

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) again.findPreference("help_improve_tmms_preference")).isChecked());
    }

    @Test
    public void secondaryEmailRowOpensEditorAndAddressIsSaved() {
        SecondEmailSetupActivity setup = Robolectric.buildActivity(SecondEmailSetupActivity.class).setup().get();
        ListView list = setup.findViewById(R.id.email_list);
        assertTrue(list.getAdapter().getCount() > 0);
        // Clicks btn_email inside the first row view that the adapter builds, so whatever listener
        // the adapter attaches handles the click.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_email).performClick();
        // Pops the oldest recorded start intent; here that is the intent the row's click fired.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(ManualAddEmailAddress.class.getName(), edit.getComponent().getClassName());

        // The editor is built from the very intent the row fired, so any extras the row put on it
        // reach the save path.
        ManualAddEmailAddress add = save(edit, "bob.smith@example.com");
        assertTrue(add.isFinishing());
        // A saved address becomes a key in EmailStore.prefs; the check is on the key being
        // present, not on its value.
        assertTrue(Arrays.asList(EmailStore.prefs.allKeys()).contains("bob.smith@example.com"));
        assertEquals(app.getString(R.string.other_email_added), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each call builds a new screen from the intent, so repeated saves with one intent start
     * clean; the looper is drained after the click so the toast and any finish have happened when
     * the screen is returned.
     */
    private ManualAddEmailAddress save(Intent intent, String typed) {
        ManualAddEmailAddress screen = Robolectric.buildActivity(ManualAddEmailAddress.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.email_msg)).setText(typed);
        screen.findViewById(R.id.btn_save).performClick();
        idle();
        return screen;
    }

    @Test
    public void malformedOrEmptyNewAddressIsRefusedAndNothingStored() {
        // After construction the store holds only the key fake1, which is the key the editor below
        // is told to edit and the only key that must remain.
        new EmailStore(app);
        Intent add = new Intent(app, ManualAddEmailAddress.class).putExtra("email_key", "fake1");
        // Three refusals go through the same intent: a missing domain, a space where the @ should
        // be, and empty input. Empty is refused here, while the later test shows that emptying an
        // existing stored address removes it.
        for (String typed : new String[]{"bob@", "bob example.com", ""}) {
            ManualAddEmailAddress screen = save(add, typed);
            // The typed string is the failure message, so a failing case names its input.
            assertFalse(typed, screen.isFinishing());
            assertEquals(app.getString(R.string.email_style_wrong), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList("fake1"), Arrays.asList(EmailStore.prefs.allKeys()));
    }

    @Test
    public void duplicateAddressIsRefusedAndEmptiedEditFreesTheSlot() {
        EmailStore store = new EmailStore(app);
        // Fills both slots: the first call replaces fake1, and the second passes null as the old
        // key, which adds a new address.
        store.replaceEmail("fake1", "ann@example.com");
        store.replaceEmail(null, "bob@example.com");

        Intent editBob = new Intent(app, ManualAddEmailAddress.class).putExtra("email_key", "bob@example.com");
        // Changing the second address into the value the first already holds is refused with
        // email_already_exists, and the screen stays open.
        ManualAddEmailAddress dup = save(editBob, "ann@example.com");
        assertFalse(dup.isFinishing());
        assertEquals(app.getString(R.string.email_already_exists), ShadowToast.getTextOfLatestToast());

        // Saving empty over a stored address removes that key and finishes, while the other stored
        // address is kept.
        ManualAddEmailAddress emptied = save(editBob, "");
        assertTrue(emptied.isFinishing());
        assertFalse(Arrays.asList(EmailStore.prefs.allKeys()).contains("bob@example.com"));
        assertTrue(Arrays.asList(EmailStore.prefs.allKeys()).contains("ann@example.com"));
    }

    @Test
    public void thirdAddressIsRefusedWhenBothSlotsAreTaken() {
        EmailStore store = new EmailStore(app);
        store.replaceEmail("fake1", "ann@example.com");
        store.replaceEmail(null, "bob@example.com");

        // With no email_key extra the editor adds rather than replaces, so with two addresses
        // already stored it refuses with email_number_overflow.
        ManualAddEmailAddress third = save(new Intent(app, ManualAddEmailAddress.class), "cid@example.com");
        assertFalse(third.isFinishing());
        assertEquals(app.getString(R.string.email_number_overflow), ShadowToast.getTextOfLatestToast());
    }
}
