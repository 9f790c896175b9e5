/*
 * Hosts the pay guard's tabbed screen and drives its multi-step check through EventBus.
 * startEvriVoCheck sets scanInProgress and starts the scanner. LauncherChangedEvents then move the
 * check along: after the Wi-Fi step the scanner continues, after the device step the launcher is
 * notified, and after the app step the status panel refreshes and the flag clears. onResume
 * re-reads the Wi-Fi result and VPN state for the panel. onDestroy unregisters from the bus and
 * clears the controller's pending handler work.
 */
package com.pelsavio.billingsecurity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.Utils;
import app.listener.EvriVoActivityClickListener;
import app.listener.EvriVoPagerAdapter;
import app.listener.EvriVoStatusController;
import app.listener.PageChangeListener;
import app.security.SecurityUtils;
import app.ui.click2.DebouncedClickListener;
import app.wifi3.WifiChecker;
import evrivo.CommonUtils;
import evrivo.EvriVoScanner;
import evrivo.LauncherChangedEvent;
import evrivo.LauncherDataManager;
import risk.RiskChecker;

/**
 * The pay guard's main screen: the check's status panel above three tabs, the apps to launch
 * through the pay guard (EvriVoLauncherFragment), its settings and its history. The check (Wi-Fi,
 * device, apps) runs when the apps are loaded and on request (the status panel's retry).
 */
public class EvriVoActivity extends TrackedActivity {
    public static final String logTag = SecurityUtils.getLogTag(EvriVoActivity.class);

    public final SparseArray fragmentCache = new SparseArray();
    public EvriVoStatusController timerHelper;
    public View maskView;
    public int appStatus = 0;
    public boolean needsVpnWarning = false;
    public boolean scanInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.logSevereTagged(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evrivo_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.evrivo_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        maskView = findViewById(R.id.evrivo_activity_mask);
        // Tapping the mask hides it again.
        maskView.setOnClickListener(v -> maskView.setVisibility(View.GONE));
        timerHelper = new EvriVoStatusController(this, false);
        findViewById(R.id.no_internet_bar).setOnClickListener(new DebouncedClickListener(new EvriVoActivityClickListener(this, 0)));

        ViewPager pager = findViewById(R.id.evrivo_main_pager);
        pager.setAdapter(new EvriVoPagerAdapter(this, getSupportFragmentManager()));
        pager.addOnPageChangeListener(new PageChangeListener(this, 0));
        TabLayout tabs = findViewById(R.id.evrivo_main_tabs);
        tabs.setupWithViewPager(pager);

        // Registration here is paired with the unregister in onDestroy. Without it, the bus would
        // keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        // The scanning dialog shows unless the launcher data is already in state 2 and the battery
        // check passes. onResume dismisses it once the state reaches 2.
        if (!(LauncherDataManager.getInstance().state == 2 && CommonUtils.isBatteryOptimizedAndReady(this))) {
            app.util.AppUtils.showScanningDialog(this);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        appStatus = WifiChecker.getWifiCheckResult(this);
        needsVpnWarning = !RiskChecker.isVpnSafe();
        timerHelper.refresh();
        if (LauncherDataManager.getInstance().state == 2) {
            app.util.AppUtils.dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing every callback and message stops the status controller's delayed work from
        // touching views after destruction.
        timerHelper.handler.removeCallbacksAndMessages(null);
        app.util.AppUtils.dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the permission screen of the status panel.
        if (requestCode == 1 && CommonUtils.hasLocationPermission(this)) {
            startEvriVoCheck();
        }
    }

    /** The apps are loaded and the checks may run: the check starts. */
    public final void showDeviceStatus() {
        startEvriVoCheck();
    }

    /** Runs the whole check; its steps come back as LauncherChangedEvents. */
    public final void startEvriVoCheck() {
        scanInProgress = true;
        EvriVoScanner.getInstance().startScan(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LauncherChangedEvent event) {
        // Events that arrive while no check is running are dropped, so a step finishing after the
        // check ended does not restart it.
        if (!scanInProgress) {
            return;
        }
        String action = event.action;
        Utils.logDiagnosticTagged(logTag, "onMessageEvent: " + action);
        if (action.equals("action_evrivo_wifi_check_finish")) {
            EvriVoScanner.getInstance().continueScan(this);
        } else if (action.equals("action_safetynet_finish")) {
            // The subscriber runs on the main thread, so the launcher notification is handed to a
            // new background thread.
            new Thread(EvriVoScanner.getInstance()::notifyScanOverToLauncher).start();
        } else if (action.equals("action_appcheck_finish")) {
            // The app step is the last one. The Wi-Fi and VPN state are re-read so the panel shows
            // the results of this run.
            appStatus = WifiChecker.getWifiCheckResult(this);
            needsVpnWarning = !RiskChecker.isVpnSafe();
            timerHelper.updateStatus();
            app.util.AppUtils.dismissProgressDialog();
            // The flag is cleared only after the final step, so events from a new run are handled
            // only after startEvriVoCheck sets it again.
            scanInProgress = false;
        }
    }

}
