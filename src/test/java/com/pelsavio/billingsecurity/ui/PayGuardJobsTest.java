/*
 * Robolectric tests for the pay-guard feature, each starting from a fake bank app installed with a
 * launcher entry. They drive the screens for adding apps, launching one through the checks, the
 * shortcut window, the scan overlay, the main tabs, the first-visit prompt and the result tabs.
 * Much of the state lives in singletons and static fields, such as LauncherDataManager,
 * ResultRecorder, AppCheckManager.running and the launching activity's target fields, which the
 * tests set or read directly. Background work is awaited with waitFor, which polls a condition
 * while running the main looper. Device issues are produced by turning the global ADB setting on.
 */
package com.pelsavio.billingsecurity.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;


import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.scan.result2.ScanStatRecord;
import app.scan.check.AppCheckManager;
import app.listener.EvriVoHistoryFragment;
import app.listener.EvriVoLauncherFragment;
import app.listener.EvriVoSettingsFragment;
import evrivo.LauncherDataManager;
import prefs.AppPrefs;
import evrivo.LauncherItemEntry;
import evrivo.ResultRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay guard (jobs.md F11): add an app, launch it through the checks, results, history, shortcut, prompt, scan overlay. */
@RunWith(RobolectricTestRunner.class)
public class PayGuardJobsTest {
    /**
     * Package name of the fake app; the launch tests expect it both as the started package and as
     * the newest history name.
     */
    private static final String BANK = "com.example.bank";
    private Application app;

    @Before
    public void setUp() {
        // Installs the bank package with an application info and a main activity that answers MAIN
        // with LAUNCHER, so it shows up in queries for launcher activities. It then reloads the
        // finance cards on the manager singleton.
        app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = BANK;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = BANK;
        info.applicationInfo.name = "Bank";
        pm.installPackage(info);
        ComponentName main = new ComponentName(BANK, BANK + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        LauncherDataManager.getInstance().loadFinanceCards();
    }

    /**
     * Polls up to 300 times, each round sleeping 10 ms and then running main-looper tasks due in
     * the next 100 ms. It gives up after about 3 s of wall time and 30 s of looper time. On
     * timeout it returns silently, and the assertion that follows is what fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void addedAppComesOnTheOthersCard() throws Exception {
        EvriVoAppAddActivity add = Robolectric.buildActivity(EvriVoAppAddActivity.class).setup().get();
        // The adapter is read only once mode reaches 3; before that the bank entry may not be in
        // it.
        waitFor(() -> add.mode == 3);
        ListView list = add.listView;
        int position = -1;
        for (int i = 0; i < add.adapter.getCount(); i++) {
            if (BANK.equals(((LauncherItemEntry) add.adapter.getItem(i)).packageName)) position = i;
        }
        assertTrue("the bank app is offered", position >= 0);
        // A null view is enough for the click, because the position alone selects the bank entry.
        list.performItemClick(null, position, position);
        add.findViewById(R.id.btn_evrivo_app_add).performClick();
        // A selection plus the add button closes the screen, and the bank app must then be on the
        // manager's others cards.
        assertTrue(add.isFinishing());
        boolean onCard = false;
        for (LauncherItemEntry e : LauncherDataManager.getInstance().getOthersCards()) onCard |= BANK.equals(e.packageName);
        assertTrue(onCard);
    }

    @Test
    public void addingNothingKeepsTheScreen() throws Exception {
        EvriVoAppAddActivity add = Robolectric.buildActivity(EvriVoAppAddActivity.class).setup().get();
        waitFor(() -> add.mode == 3);
        // With no selection, the add button leaves the screen open.
        add.findViewById(R.id.btn_evrivo_app_add).performClick();
        assertTrue(!add.isFinishing());
    }

    private EvriVoLaunchingActivity launch() throws InterruptedException {
        // The target goes into static fields before build and setup, which run the activity's
        // creation right away.
        EvriVoLaunchingActivity.targetPackageName = BANK;
        EvriVoLaunchingActivity.targetAppName = "Bank";
        EvriVoLaunchingActivity activity = Robolectric.buildActivity(EvriVoLaunchingActivity.class).setup().get();
        // Waits for either outcome, a finished activity or a visible result layout; in both cases
        // the scan must have reached step 6.
        waitFor(() -> activity.isFinishing() || activity.binding.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals(6, activity.scanStep);
        return activity;
    }

    @Test
    public void launchRunsTheStagesThenOpensTheApp() throws Exception {
        // Every launch test pins the build tags to release-keys, so they differ only in the
        // package and ADB setup.
        ShadowBuild.setTags("release-keys");
        // ResultRecorder is a singleton, so the history is counted before launching. The launch
        // must add exactly one entry, placed first.
        int before = ResultRecorder.getInstance().getHistory().size();
        EvriVoLaunchingActivity activity = launch();
        // nothing found: the app itself opens, and the launch enters the history
        assertTrue(activity.isFinishing());
        assertEquals(BANK, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        ArrayList<ScanStatRecord> history = ResultRecorder.getInstance().getHistory();
        assertEquals(before + 1, history.size());
        assertEquals(BANK, history.get(0).name);
    }

    @Test
    public void appRemovedSinceItsCardWasShownEndsTheLaunchQuietly() throws Exception {
        ShadowBuild.setTags("release-keys");
        // the bank app is uninstalled after its card was shown
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(BANK, BANK + ".Main"));
        shadowOf(app.getPackageManager()).removePackage(BANK);
        EvriVoLaunchingActivity activity = launch();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deviceIssueStopsTheLaunch() throws Exception {
        ShadowBuild.setTags("release-keys");
        // With ADB on, the launch stops on the result screen showing the issue title and does not
        // start the app. The newest history entry has clean equal to 1.
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.ADB_ENABLED, 1);
        EvriVoLaunchingActivity activity = launch();
        assertTrue(!activity.isFinishing());
        assertTrue(activity.deviceHasIssue);
        assertEquals(app.getString(R.string.evrivo_device_issue_title), activity.binding.resultTitle.getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        ArrayList<ScanStatRecord> history = ResultRecorder.getInstance().getHistory();
        assertEquals(1, history.get(0).clean);
    }

    @Test
    public void shortcutWindowAsksToRenewWithoutALicence() {
        EvriVoShortCutActivity activity = Robolectric.buildActivity(EvriVoShortCutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // a new install has no licence: the window offers the renewal instead of the launcher
        assertEquals(View.VISIBLE, activity.expiredLayout.getVisibility());
        // The status view stays hidden and the launcher fragment field remains null.
        assertEquals(View.GONE, activity.statusView.getVisibility());
        assertEquals(app.getString(R.string.renew_activite), activity.buyButton.getText().toString());
        assertEquals(null, activity.launcherFragment);
    }

    @Test
    public void scanOverlayStartsAndFinalizes() {
        Intent start = new Intent("com.pelsavio.tmmssuite.action.SCAN_START").setPackage(app.getPackageName());
        // The start action must resolve to an activity through the manifest, not only be buildable
        // directly.
        assertNotNull(app.getPackageManager().resolveActivity(start, 0));
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, start).setup();
        ScanActivity activity = controller.get();
        // the splash leads to the spinner, which turns until the checks are done
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.splashView.getVisibility());
        assertEquals(View.VISIBLE, activity.bodyView.getVisibility());
        assertTrue(AppCheckManager.running);
        assertTrue(!activity.isFinishing());
        // newIntent delivers the finalize action to the running activity, and ten more seconds of
        // looper time let it finish.
        controller.newIntent(new Intent("com.pelsavio.tmmssuite.action.SCAN_FINALIZE"));
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainScreenHasAppsSettingsAndHistoryTabs() throws Exception {
        // The record is added before the activity starts, so the history tab has an entry, stamped
        // with the current time.
        ScanStatRecord launched = new ScanStatRecord(BANK, "Bank");
        launched.timestamp = System.currentTimeMillis();
        ResultRecorder.getInstance().add(launched);
        EvriVoActivity activity = Robolectric.buildActivity(EvriVoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.evrivo_main_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(app.getString(R.string.evrivo_activity_frag_launcher), tabs.getTabAt(0).getText().toString());
        // fragmentCache is read by tab index: 0 launcher, 1 settings, 2 history.
        assertTrue(activity.fragmentCache.get(0) instanceof EvriVoLauncherFragment);

        // settings: tapping the row turns the check without the pay guard off, and stores it
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        EvriVoSettingsFragment settings = (EvriVoSettingsFragment) activity.fragmentCache.get(1);
        assertTrue(settings.toggleSwitch.isChecked());
        settings.getView().findViewById(R.id.rl_check_without_evrivo).performClick();
        // getBoolean defaults to true here, so reading false proves the click wrote the setting
        // rather than leaving it absent.
        assertFalse(AppPrefs.store.getBoolean("check_risks_without_evrivo", true));
        assertEquals(app.getString(R.string.disabled), settings.statusText.getText().toString());

        // history: the launched app is listed
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        EvriVoHistoryFragment history = (EvriVoHistoryFragment) activity.fragmentCache.get(2);
        // The test waits for the history list to fill before checking that the empty text is
        // hidden and the bank app is first.
        waitFor(() -> !history.historyAdapter.historyList.isEmpty());
        assertEquals(View.GONE, history.emptyText.getVisibility());
        assertEquals(BANK, history.historyAdapter.historyList.get(0).name);
    }

    @Test
    public void firstVisitShowsThePromotionOnce() {
        Robolectric.buildActivity(EvriVoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the later check sees only what
        // the second visit started.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(EvriVoPromptActivity.class.getName(), prompt.getComponent().getClassName());
        EvriVoPromptActivity activity = Robolectric.buildActivity(EvriVoPromptActivity.class, prompt).setup().get();
        // Setting up the prompt is enough to clear first_use_pg; since the read defaults to true,
        // false means a value was stored.
        assertFalse(AppPrefs.mmkv.getBoolean("first_use_pg", true));
        activity.findViewById(R.id.btn_skip).performClick();
        assertTrue(activity.isFinishing());
        // the next visit goes straight to the apps
        Robolectric.buildActivity(EvriVoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The next start may be nothing or any other screen, as long as it is not the prompt.
        assertTrue(next == null || !EvriVoPromptActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void resultTabsCountTheIssues() {
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.ADB_ENABLED, 1);
        // The risk check runs after ADB is turned on and before the result screen is built, so the
        // screen sees one device issue.
        risk.RiskChecker.check();
        EvriVoResultActivity activity = Robolectric.buildActivity(EvriVoResultActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = (TabLayout) activity.binding.tabLayout;
        assertEquals(3, tabs.getTabCount());
        // the device tab shows its one issue
        View device = tabs.getTabAt(1).getCustomView();
        assertEquals("1", ((TextView) device.findViewById(R.id.tv_evrivo_num)).getText().toString());
        assertEquals(app.getString(R.string.evrivo_result_issue_singular),
                ((TextView) device.findViewById(R.id.tv_evrivo_issue)).getText().toString());
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // viewCache is read at index 1 for the device page, whose description must be the
        // device-risk text.
        app.listener.DeviceResultFragment page = (app.listener.DeviceResultFragment) activity.viewCache.get(1);
        assertEquals(app.getString(R.string.evrivo_device_risk_desc), page.descText.getText().toString());
        // ADB is switched back off and the check rerun, so the risk state left for later code no
        // longer reports the issue.
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.ADB_ENABLED, 0);
        risk.RiskChecker.check();
    }
}
