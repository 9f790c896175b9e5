/*
 * Drives the call-block screens end to end under Robolectric: the dialer's verdicts, incoming-call
 * popups and history, scam-alert contact editing, the intro chain and the Calls tab. Each test
 * starts from a block pattern file that setUp writes and registers in CallBlockStore. dial and
 * waitFor type numbers through the keypad buttons and then poll, letting background verdict
 * lookups finish while the main looper keeps running. Several tests set HubPrefs flags, grant
 * permissions, add the call-screening role and allow overlays before acting, because without that
 * state the feature stays off.
 */
package com.pelsavio.callblock.ui;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.pelsavio.callblock.receiver.CallIncomingReceiver;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import androidx.viewpager.widget.ViewPager;
import app.callblock.ui.CallBlockFragment;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity;
import symenix.SymeNixLauncher;
import app.callblock.CallBlockStore;
import app.callblock.ScamAlertContact;
import app.calls.CallBlockUtil;
import app.calls.CallHistoryStore;
import app.hub.flags.HubPrefs;
import records.CallRecord;
import app.widget.MarginUpdateListener;
import com.woxthebox.draglistview.DragListView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call block (jobs.md F10): the dialer's verdicts, incoming calls, scam-alert contacts, intros, the Calls tab. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a new application, so the files directory and the stores
        // start over for every test.
        app = RuntimeEnvironment.getApplication();
        // a downloaded block pattern with one scam and one spam number
        Files.write(new File(app.getFilesDir(), "block.pat").toPath(),
                "0312345678,scam\n0398765432,noise\n".getBytes(StandardCharsets.UTF_8));
        // The store holds only the file name, so the file has to exist in getFilesDir before any
        // lookup reads it.
        CallBlockStore.store.putString("pattern_file_BLOCK_block", "block.pat");
    }

    /**
     * Polls up to 200 times, sleeping 20 ms and idling the main looper each round, which is about
     * 4 s of real time. On timeout it returns quietly, so every caller checks its own condition
     * with an assertion afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Types a number on the keypad and returns the status text shown once the lookup has finished.
     * The number may hold only digits and '+'; any other character indexes outside ids.
     */
    private static String dial(CallDialerActivity activity, String number) throws InterruptedException {
        // Indexed by digit value: '7' - '0' = 7 selects btn_7.
        int[] ids = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7,
                R.id.btn_8, R.id.btn_9};
        // dialedNumber is static and shared between dialer instances, so earlier input is deleted
        // first. The loop only ends if each delete shortens it.
        while (!CallDialerActivity.dialedNumber.isEmpty()) {
            activity.findViewById(R.id.btn_delete).performClick();
        }
        for (char c : number.toCharArray()) {
            activity.findViewById(c == '+' ? R.id.btn_plus : ids[c - '0']).performClick();
        }
        // the call button spins until the verdict of the whole number comes
        View loading = activity.findViewById(R.id.iv_make_call_disabled);
        // The spinner being GONE is the sign that the verdict for the full number has come back.
        waitFor(() -> loading.getVisibility() == View.GONE);
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void dialerLabelsTypedNumbers() throws Exception {
        // One activity is reused for all four numbers, because dial clears the previous input
        // before typing.
        CallDialerActivity activity = Robolectric.buildActivity(CallDialerActivity.class).setup().get();
        assertEquals(app.getString(R.string.callblock_popup_status_scam), dial(activity, "0312345678"));
        // The same value appears again as the history result for this number in the incoming-call
        // test.
        assertEquals(2001, CallDialerActivity.callState);
        assertEquals(app.getString(R.string.callblock_popup_status_sus), dial(activity, "0398765432"));
        assertEquals(app.getString(R.string.callblock_popup_status_no_info), dial(activity, "0311112222"));
        // The '+' prefix gives the international label even though this number is not in the
        // pattern file.
        assertEquals(app.getString(R.string.callblock_popup_status_international), dial(activity, "+14155550123"));
    }

    @Test
    public void scamNumberAsksBeforeDialing() throws Exception {
        CallDialerActivity activity = Robolectric.buildActivity(CallDialerActivity.class).setup().get();
        dial(activity, "0312345678");
        // The first line of block.pat marks this number as scam.
        activity.findViewById(R.id.btn_make_call).performClick();
        // the confirmation comes first: no call yet
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The typed number stays in place while the confirmation is open.
        assertEquals("0312345678", CallDialerActivity.dialedNumber);
    }

    @Test
    public void deletingTheTenthDigitBeforeItsVerdictFreesTheCallButton() throws Exception {
        CallDialerActivity activity = Robolectric.buildActivity(CallDialerActivity.class).setup().get();
        // Nine digits: the verdict for the whole number is not requested yet.
        dial(activity, "031234567");
        // the tenth digit's lookup ends, and the digit is deleted before its verdict is shown
        activity.findViewById(R.id.btn_8).performClick();
        // An empty task is queued on AsyncTask's default serial executor and the test blocks on
        // it. Work queued there earlier has run once get returns. The main looper is not idled, so
        // any result those tasks posted to it is still pending when the delete happens.
        FutureTask<Void> lookupDone = new FutureTask<>(() -> null);
        AsyncTask.execute(lookupDone);
        lookupDone.get();
        activity.findViewById(R.id.btn_delete).performClick();
        // Only now does the posted verdict for the deleted tenth digit run. It must not leave the
        // call button spinning or disabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_make_call_disabled).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_make_call).isClickable());
    }

    @Test
    public void flaggedIncomingCallPopsUpAndEntersHistory() throws Exception {
        // The feature flag, the notification flag, the five permissions, the call-screening role
        // and overlay permission are all set up front. hasCallBlockPermissions must be true before
        // the ringing broadcast, or the receiver ignores the call.
        HubPrefs.mmkv.putBoolean("is_including_callblock", true);
        CallBlockStore.store.putBoolean("should_show_notification", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(CallBlockUtil.INSTANCE.hasCallBlockPermissions());

        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0312345678");
        app.sendBroadcast(ringing);
        // The receiver shows the popup asynchronously, so the test polls instead of idling once.
        waitFor(() -> CallIncomingReceiver.getPopup() != null);
        assertNotNull(CallIncomingReceiver.getPopup());
        assertTrue(CallIncomingReceiver.getPopup().showing);

        List<CallRecord> rows = new ArrayList<>();
        // Each poll replaces the list's contents with the latest history row. The list is a
        // container because the lambda cannot reassign a local.
        waitFor(() -> {
            rows.clear();
            CallRecord latest = CallHistoryStore.repository.dao.getLatest();
            if (latest != null) rows.add(latest);
            return !rows.isEmpty();
        });
        // Exactly one row: the ringing broadcast recorded the call once.
        assertEquals(1, rows.size());
        assertEquals("0312345678", rows.get(0).number);
        // The same value the dialer stores in callState for this scam number.
        assertEquals(2001, rows.get(0).result);

        // the history screen (also its shortcut) lists the call
        ActivityController<CallblockHistoryActivity> history = Robolectric.buildActivity(CallblockHistoryActivity.class,
                new Intent(app, CallblockHistoryActivity.class)
                        .putExtra("com.pelsavio.callblock.ui.CallblockHistoryActivity.EXTRA_FROM_SHORTCUT", true)).setup();
        // The history list loads in the background, so the test waits until the adapter has rows.
        waitFor(() -> history.get().listView.getAdapter().getItemCount() > 0);
        assertEquals(1, history.get().listView.getAdapter().getItemCount());

        // The IDLE state means the call is over. After idling the looper, the receiver must have
        // cleared its popup.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, CallIncomingReceiver.getPopup());
    }

    @Test
    public void incomingCallIsLeftAloneWhileCallBlockIsOff() throws Exception {
        // No feature flag, permissions or role are set here, so the ringing broadcast must not
        // produce a popup.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0312345678"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, CallIncomingReceiver.getPopup());
    }

    @Test
    public void scamAlertContactsAreAddedReorderedAndRemoved() throws Exception {
        // The consent dialog opens during setup, before any contact is added.
        ActivityController<CallblockScamAlertListActivity> list =
                Robolectric.buildActivity(CallblockScamAlertListActivity.class).setup();
        // the consent comes first: agree
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        // The default passed is false, so true here proves the flag was written.
        assertTrue(CallBlockStore.store.getBoolean("saga_dcn2_accepted", false));
        list.get().findViewById(R.id.ly_add_item).performClick();
        // The add row starts the edit screen. That same intent is reused below to build each edit
        // activity.
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(EditScamAlertContactActivity.class.getName(), add.getComponent().getClassName());

        // Two contacts are saved in order. Each save must be enabled by a valid number and name,
        // and must close the editor.
        for (String[] c : new String[][] {{"Hanako", "0312345678"}, {"Taro", "0311112222"}}) {
            EditScamAlertContactActivity edit = Robolectric.buildActivity(EditScamAlertContactActivity.class, add).setup().get();
            ((EditText) edit.findViewById(R.id.et_contact_number)).setText(c[1]);
            ((EditText) edit.findViewById(R.id.et_contact_first_name)).setText(c[0]);
            assertTrue(edit.saveButton.isEnabled());
            edit.saveButton.performClick();
            assertTrue(edit.isFinishing());
        }
        // loadEmergencyContacts reads the stored list, so the count shows what was saved and not
        // just what was displayed.
        assertEquals(2, CallBlockStore.loadEmergencyContacts().size());
        // the same contact again is not stored twice
        EditScamAlertContactActivity again = Robolectric.buildActivity(EditScamAlertContactActivity.class, add).setup().get();
        ((EditText) again.findViewById(R.id.et_contact_number)).setText("0312345678");
        ((EditText) again.findViewById(R.id.et_contact_first_name)).setText("Hanako");
        again.saveButton.performClick();
        assertEquals(2, CallBlockStore.loadEmergencyContacts().size());

        // reorder: a contact dropped at a new place stores the new order
        list.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        CallblockScamAlertListActivity screen = list.get();
        DragListView dragList = screen.findViewById(R.id.drag_list_view);
        screen.setMode(CallblockScamAlertListActivity.MODE_REORDER);
        // No real touch drag happens here. The adapter's items are swapped by hand and then the
        // drag-ended callback is fired, as a finished drag would do.
        java.util.Collections.swap(dragList.getAdapter().getItemList(), 0, 1);
        // onItemDragEnded(0, 1) reports a move from position 0 to 1. The stored order must then
        // begin with the second contact saved.
        new MarginUpdateListener(screen).onItemDragEnded(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Taro", CallBlockStore.loadEmergencyContacts().get(0).firstName);

        // remove: tick the first row, then the action mode's remove
        screen.setMode(CallblockScamAlertListActivity.MODE_REMOVE);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = dragList.getRecyclerView();
        // Without measure and layout the RecyclerView has no child views, so there is no checkbox
        // to click. 480×800 is enough for both rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // After the reorder, row 0 is the second contact saved. Ticking it and removing leaves
        // only the first one.
        rows.getChildAt(0).findViewById(R.id.cb_contact_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.removeSelectedContacts();
        List<ScamAlertContact> left = CallBlockStore.loadEmergencyContacts();
        assertEquals(1, left.size());
        assertEquals("Hanako", left.get(0).firstName);
    }

    @Test
    public void contactNumberMustBeAValidLocalNumber() {
        // Built with no intent, as a new contact. The name is filled so that only the number
        // decides whether save is enabled.
        EditScamAlertContactActivity edit = Robolectric.buildActivity(EditScamAlertContactActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_contact_first_name)).setText("Hanako");
        ((EditText) edit.findViewById(R.id.et_contact_number)).setText("0120123456");
        // A ten-digit number with this prefix keeps save disabled.
        assertFalse(edit.saveButton.isEnabled());
        ((EditText) edit.findViewById(R.id.et_contact_number)).setText("12345");
        // A five-digit number is also too short to enable save.
        assertFalse(edit.saveButton.isEnabled());
    }

    @Test
    public void introScreensLeadOn() {
        CallblockIntroActivity intro = Robolectric.buildActivity(CallblockIntroActivity.class).setup().get();
        intro.findViewById(R.id.btn_skip).performClick();
        assertTrue(intro.isFinishing());
        // The default is true, so false proves skip stored the flag.
        assertFalse(CallBlockStore.store.getBoolean("should_show_callblock_intro", true));

        CallblockDownloadPatternActivity download = Robolectric.buildActivity(CallblockDownloadPatternActivity.class).setup().get();
        download.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Continue on the pattern download screen leads to the add-contact intro.
        assertEquals(CallblockAddContactIntroActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the previous screen started, so any extras it passed are present.
        CallblockAddContactIntroActivity addIntro = Robolectric.buildActivity(CallblockAddContactIntroActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, addIntro.findViewById(R.id.btn_add).getVisibility());
        addIntro.findViewById(R.id.btn_add).performClick();
        assertEquals(CallblockScamAlertListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Adding a contact from the intro marks the intro flow done. The default true makes false
        // meaningful.
        assertFalse(CallBlockStore.store.getBoolean("should_show_callblock_intro_flow", true));
    }

    @Test
    public void callsTabIsTheFraudBustersFirstPage() {
        // The launcher only starts an activity. The started intent is taken and used to build that
        // activity.
        SymeNixLauncher.show(app, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        SymeNixActivity activity = Robolectric.buildActivity(SymeNixActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the first visit opens the call block intro over it
        assertEquals(CallblockIntroActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ViewPager pager = activity.findViewById(R.id.fraud_buster_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(app.getString(R.string.callblock_detail_page_sub_title), pager.getAdapter().getPageTitle(0));
        // getContentHolder returns the Calls tab's fragment, which must already be resumed on page
        // 0.
        CallBlockFragment calls = activity.getContentHolder();
        assertTrue(calls.isResumed());
        // without permissions the switch is off and the alert leads to the permission screen
        assertFalse(calls.binding.callblockSwitcher.getChecked());
        // Without permissions the recent-calls row is not clickable, so history can't be opened
        // from here.
        assertFalse(calls.binding.rlRecentCall.isClickable());
        // The alert view is reached through the binding field clearAdapter and cast to View.
        View alert = (View) calls.binding.permissionAlert.clearAdapter;
        assertEquals(View.VISIBLE, alert.getVisibility());
        // The SIM is set to ready before the tap, so the alert's click is tested in that state.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        alert.performClick();
        // The permission screen gets is_source set to from_call_block.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(AllowPermissionsActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("from_call_block", ask.getStringExtra("is_source"));
    }

    @Test
    public void callsTabWithPermissionsTurnsBlockingOnAndOff() {
        // Same setup as the incoming-call test, so the fragment finds every permission it needs
        // and turns the switch on.
        HubPrefs.mmkv.putBoolean("is_including_callblock", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        ShadowSettings.setCanDrawOverlays(true);
        CallBlockStore.store.putBoolean("should_show_notification", true);
        SymeNixActivity activity = Robolectric.buildActivity(SymeNixActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CallBlockFragment calls = activity.getContentHolder();
        assertTrue(calls.binding.callblockSwitcher.getChecked());
        assertEquals(View.VISIBLE, calls.binding.rlBlockScam.getVisibility());
        // the shortcut offer comes once
        assertNotNull(ShadowDialog.getLatestDialog());
        // The offer clears its flag when shown. The default true makes false mean it was written.
        assertFalse(CallBlockStore.store.getBoolean("should_show_callblock_shortcut_intro", true));
        // the user flips the switch off
        calls.binding.callblockSwitcher.getChildAt(0).performClick();
        assertFalse(calls.binding.callblockSwitcher.getChecked());
        // Turning the switch off also stores should_show_notification as false, which was set true
        // above.
        assertFalse(CallBlockStore.store.getBoolean("should_show_notification", true));
        // Activities started during setup are cleared first, so the next started activity is the
        // one the tap opens.
        shadowOf(app).clearNextStartedActivities();
        calls.binding.rlRecentCall.performClick();
        assertEquals(CallblockHistoryActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
