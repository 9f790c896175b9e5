/*
 * Shows a two-tab screen in which the tab buttons swap one of two lazily created fragments into a
 * single container. onCreate wires the buttons, sets the usage-access banner from the current
 * permission, and opens the tab asked for by the launching intent. When the usage-access request
 * returns, the banner is checked again and the installed-apps list reloads if its fragment is
 * attached, so a new grant takes effect without reopening the screen.
 */
package com.pelsavio.appmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.config.AppPermissionUtils;
import app.ui.click.ApkDeleteFragment;
import app.ui.click.ClickHandler;
import app.ui.click.DownloadFragment;

/**
 * App Manager: tab 0 lists the installed apps by last use for uninstalling ({@link DownloadFragment}),
 * tab 1 the APK files on storage for deleting ({@link ApkDeleteFragment}). Extra "tab_tag" picks
 * the first tab shown. Without usage access a banner offers to grant it (request 12032), which
 * sorts the apps by last use.
 */
public class AppManagerActivity extends TrackedActivity {
    public static final String EXTRA_TAB = "tab_tag";
    public static final int REQUEST_USAGE_ACCESS = 12032;

    public int currentTab = -1;
    public Button appsTab;
    public Button apksTab;
    public View usageBanner;
    public DownloadFragment downloadFragment;
    public ApkDeleteFragment apkDeleteFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);
        setContentView(R.layout.activity_app_manager);
        setTitle(R.string.app_manager);
        appsTab = findViewById(R.id.btn_tab_apps);
        apksTab = findViewById(R.id.btn_tab_apks);
        usageBanner = findViewById(R.id.layout_usage_access);
        findViewById(R.id.btn_usage_access).setOnClickListener(new ClickHandler(this, 1));
        appsTab.setOnClickListener(v -> showTab(0));
        apksTab.setOnClickListener(v -> showTab(1));
        updateUsageBanner();
        // Only an extra equal to 1 opens the APK tab. A missing extra, or any other value such as
        // 2, opens tab 0.
        showTab(getIntent().getIntExtra(EXTRA_TAB, 0) == 1 ? 1 : 0);
    }

    /** Shows tab 0 (apps) or 1 (APK files); each fragment is made once and kept. */
    public void showTab(int tab) {
        // currentTab starts at -1, so the first call always goes through. Tapping the tab that is
        // already selected does nothing.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        appsTab.setSelected(tab == 0);
        apksTab.setSelected(tab == 1);
        Fragment fragment;
        if (tab == 0) {
            if (downloadFragment == null) {
                downloadFragment = new DownloadFragment();
            }
            fragment = downloadFragment;
        } else {
            if (apkDeleteFragment == null) {
                apkDeleteFragment = new ApkDeleteFragment();
            }
            fragment = apkDeleteFragment;
        }
        // replace removes whichever fragment was shown before. commitAllowingStateLoss lets the
        // commit go ahead even after the activity state has been saved, at the risk that this
        // change is not restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.app_manager_container, fragment).commitAllowingStateLoss();
    }

    public void updateUsageBanner() {
        // The banner is hidden only while usage-stats permission is granted. Any other state shows
        // it.
        usageBanner.setVisibility(AppPermissionUtils.hasUsageStatsPermission(this) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not read. The permission is checked again directly, because the
        // banner and the app list depend on the grant itself.
        if (requestCode == REQUEST_USAGE_ACCESS) {
            updateUsageBanner();
            // The fragment may exist but be detached after a switch to tab 1. In that case the
            // reload is skipped, and the fragment is reused when tab 0 is shown again.
            if (downloadFragment != null && downloadFragment.isAdded()) {
                downloadFragment.loadApps();
            }
        }
    }
}
