/*
 * Runs a compact shortcut window sized to 80% of the screen width and 67% of its height. With an
 * expired license, it shows only a renewal panel. Otherwise it hosts the launcher fragment and
 * prepares the settings and history fragments, which showFragment swaps into a shared container. A
 * scan begins in startEvriVoCheck, which sets scanInProgress. LauncherChangedEvent events on the
 * main thread then drive it step by step: after the Wi-Fi check the scan continues, after the
 * SafetyNet check the launcher is notified on a new thread, and after the app check the results
 * are stored, the status controller is updated, the progress dialog is dismissed and the flag is
 * cleared.
 */
package com.pelsavio.billingsecurity.ui;

import app.Utils;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.l0_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import app.wifi3.WifiChecker;

import org.greenrobot.eventbus.ThreadMode;

import evrivo.LauncherChangedEvent;
import evrivo.CommonUtils;
import evrivo.EvriVoScanner;
import evrivo.LauncherDataManager;

import app.util.AppUtils;

import app.security.SecurityUtils;

import risk.RiskChecker;

import app.listener.EvriVoLauncherFragment;
import app.listener.EvriVoSettingsFragment;
import app.listener.EvriVoHistoryFragment;
import app.listener.EvriVoStatusController;
import app.listener.ShortCutClickAction;
import app.listener.ExclamationClickAction;

import app.ui.click2.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.license.LicenseUtils;

public class EvriVoShortCutActivity extends FragmentActivity {

    public static final String logTag = SecurityUtils.getLogTag(EvriVoShortCutActivity.class);
    /**
     * showFragment replaces this icon's image and click action when a settings or history page is
     * opened.
     */
    public ImageView exclamationIcon;
    public RelativeLayout expiredLayout;
    public LinearLayout statusView;
    /**
     * Created only when the license is not expired, so it stays null on the expired path; onResume
     * and onDestroy check for null before using it.
     */
    public EvriVoStatusController timerHelper;
    /**
     * Shared container for the settings and history fragments; it becomes visible only once
     * showFragment runs.
     */
    public FrameLayout fragmentContainer;
    public ImageView menuIcon;
    public Button buyButton;
    public TextView titleText;
    public TextView expiredDescText;
    public TextView remindLaterText;

    /**
     * Latest result of WifiChecker.getWifiCheckResult, refreshed on every resume and again when an
     * app check finishes.
     */
    public int appStatus = 0;
    /**
     * Set to the negation of RiskChecker.isSafe when an app check finishes.
     */
    public boolean needsVpnWarning = false;
    /**
     * Gates onMessageEvent: it is set by startEvriVoCheck and cleared when the app-check-finish
     * event arrives.
     */
    public boolean scanInProgress = false;
    public boolean hasPendingFlag = false;
    public View maskView;

    /**
     * All three fragments are created only on the non-expired path; settings and history are not
     * added to the manager until showFragment first needs them.
     */
    public EvriVoLauncherFragment launcherFragment;
    public EvriVoSettingsFragment settingsFragment;
    public EvriVoHistoryFragment historyFragment;



    /**
     * Cancelled in onDestroy when non-null.
     */
    public ValueAnimator animator;

    /**
     * Makes the container visible, switches the exclamation icon to a new click action and hides
     * whichever tagged fragments are already added. For a history or settings fragment it then
     * sets the title and either adds the fragment under its tag on first use or shows it. Any
     * other fragment type only hides the two pages. The tags let later calls find an added
     * fragment again instead of adding a second copy.
     */
    public static void showFragment(EvriVoShortCutActivity activity, Fragment evriVoFragment) {

        activity.fragmentContainer.setVisibility(View.VISIBLE);
        activity.exclamationIcon.setImageResource(2131230970);
        activity.exclamationIcon.setOnClickListener(new DebouncedClickListener(new ExclamationClickAction(activity)));

        Fragment settingsFrag = activity.getSupportFragmentManager().findFragmentByTag("settings_fragment_tag");
        Fragment historyFrag = activity.getSupportFragmentManager().findFragmentByTag("history_fragment_tag");
        if (settingsFrag != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            manager.getClass();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(settingsFrag);
            transaction.commit();
        }
        if (historyFrag != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            manager.getClass();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(historyFrag);
            transaction.commit();
        }
        // History page: on first use the fragment is added under history_fragment_tag; after that,
        // the passed instance is shown again.
        if (evriVoFragment instanceof EvriVoHistoryFragment) {
            activity.titleText.setText(R.string.evrivo_shortcut_menu_history);
            if (historyFrag == null) {
                FragmentManager manager2 = activity.getSupportFragmentManager();
                final androidx.fragment.app.FragmentTransaction transaction = l0_2.g(manager2,manager2);
                transaction.add(R.id.fl_settings_frag, evriVoFragment, "history_fragment_tag");
                transaction.commit();
            } else if (evriVoFragment != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                manager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                transaction.show(evriVoFragment);
                transaction.commit();
            }
        }
        // Settings page: handled the same way as history, but under settings_fragment_tag.
        if (evriVoFragment instanceof EvriVoSettingsFragment) {
            activity.titleText.setText(R.string.evrivo_shortcut_menu_settings);
            if (settingsFrag == null) {
                FragmentManager manager2 = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = l0_2.g(manager2,manager2);
                transaction.add(R.id.fl_settings_frag, evriVoFragment, "settings_fragment_tag");
                transaction.commit();
            } else if (evriVoFragment != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                manager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                transaction.show(evriVoFragment);
                transaction.commit();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Utils.logSevereTagged(logTag, "onCreate");
        super.onCreate(savedInstanceState);


        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.proguard_shorcut_main);
        app.config.AppUtils.setupWindow(this);
        // Registered on both the licensed and the expired path; onDestroy always unregisters.
        EventBus.getDefault().register(this);

        fragmentContainer = findViewById(R.id.fl_settings_frag);
        menuIcon = findViewById(R.id.tip_menu);
        exclamationIcon = findViewById(R.id.img_exclamation);
        titleText = findViewById(R.id.tv_shortcut_title);
        buyButton = findViewById(R.id.btn_buy_activate);
        remindLaterText = findViewById(R.id.textView_remind_later);
        expiredLayout = findViewById(R.id.ll_shortcut_expired);
        statusView = findViewById(R.id.ll_status_view);
        expiredDescText = findViewById(R.id.textView_expired_desc);
        maskView = findViewById(R.id.evrivo_activity_mask);

        // All three click targets share one action class, and the integer 0, 1 or 2 tells it which
        // view was tapped.
        menuIcon.setOnClickListener(new DebouncedClickListener(new ShortCutClickAction(this, 0)));
        buyButton.setOnClickListener(new DebouncedClickListener(new ShortCutClickAction(this, 1)));
        remindLaterText.setOnClickListener(new DebouncedClickListener(new ShortCutClickAction(this, 2)));

        // Expired path: the renewal panel replaces the menu and status views, and no status
        // controller or fragments are created.
        if (LicenseUtils.isExpired(this)) {
            expiredLayout.setVisibility(View.VISIBLE);
            menuIcon.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            NetworkJobManager networkJobManager = NetworkJobManager.getInstance(this);
            if (networkJobManager.isLogin()) {
                LicenseUtils.isFreeLicense(networkJobManager);
            }
            String btnText = getResources().getString(R.string.renew_activite);

            buyButton.setText(R.string.renew_activite);
            // The button's renew label is placed into the description's format placeholder, so the
            // text names the same label as the button.
            String descText = String.format(getResources().getString(R.string.evrivo_shortcut_expired_desc), btnText);
            expiredDescText.setText(descText);
        } else {
            timerHelper = new EvriVoStatusController(this, true);

            launcherFragment = new EvriVoLauncherFragment();
            Bundle b = new Bundle();
            // Each of the three fragments receives EXTRA_IS_SHORTCUT set to true in its arguments.
            b.putBoolean("EXTRA_IS_SHORTCUT", true);
            launcherFragment.setArguments(b);

            FragmentManager manager = getSupportFragmentManager();
            manager.getClass();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frag_launcher, launcherFragment);
            // fragment open transition
            transaction.setTransition(4097);
            transaction.commit();

            // Settings and history are only constructed here; showFragment adds them to
            // fl_settings_frag when they are first opened.
            Bundle settingsArgs = new Bundle();
            settingsArgs.putBoolean("EXTRA_IS_SHORTCUT", true);
            EvriVoSettingsFragment settings = new EvriVoSettingsFragment();
            settings.setArguments(settingsArgs);
            settingsFragment = settings;
            Bundle historyArgs = new Bundle();
            historyArgs.putBoolean("EXTRA_IS_SHORTCUT", true);
            EvriVoHistoryFragment history = new EvriVoHistoryFragment();
            history.setArguments(historyArgs);
            historyFragment = history;
            // The scanning dialog is skipped only when the data manager's state is 2 and
            // CommonUtils.isBatteryOptimizedAndReady returns true; in every other case it is
            // shown.
            if (!(LauncherDataManager.getInstance().state == 2 && CommonUtils.isBatteryOptimizedAndReady(this))) {
                AppUtils.showScanningDialog(this);
            }
        }

        // The window is sized from the display, and the cast truncates: on a 1080 by 2400 screen,
        // the height becomes 1608 and the width 864.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = (int) (dm.heightPixels * 0.67);
        p.width = (int) (dm.widthPixels * 0.8);
        getWindow().setAttributes(p);

    }

    @Override
    public final void onDestroy() {
        Utils.logSevereTagged(logTag, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing every pending callback and clearing the controller's activity reference stops
        // queued messages from running against this destroyed activity.
        if (timerHelper != null) {
            Utils.logSevereTagged(EvriVoStatusController.TAG, "onDestroy");
            timerHelper.handler.removeCallbacksAndMessages(null);
            timerHelper.activity = null;
        }

        // onDestroy is called directly on each fragment this activity created and still holds.
        if (launcherFragment != null) {
            launcherFragment.onDestroy();
        }
        if(settingsFragment != null){
            settingsFragment.onDestroy();
        }
        if(historyFragment != null){
            historyFragment.onDestroy();
        }
        if(animator != null){
            animator.cancel();
        }
    }

    /**
     * Delivered on the main thread; the scan steps below follow one another through the action
     * names carried by the events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LauncherChangedEvent event) {

        // Events are ignored unless a scan started through startEvriVoCheck is running.
        if (!scanInProgress) {
            return;
        }
        String action = event.action;
        Utils.logDiagnosticTagged(logTag, "onMessageEvent: " + action);
        // The Wi-Fi check has finished, so the scanner continues with its next step.
        if (action.equals("action_evrivo_wifi_check_finish")) {
            EvriVoScanner.getInstance().continueScan(this);
        } else if (action.equals("action_safetynet_finish")) {
            EvriVoScanner scanner = EvriVoScanner.getInstance();
            // The launcher is notified on a new thread rather than on the main thread where this
            // subscriber runs.
            new Thread(scanner::notifyScanOverToLauncher).start();
        } else if (action.equals("action_appcheck_finish")) {

            // The final step: the Wi-Fi and risk results are stored before updateStatus reads
            // them, the progress dialog is dismissed, and the flag is cleared so later events are
            // ignored.
            appStatus = WifiChecker.getWifiCheckResult(this);
            needsVpnWarning = !RiskChecker.isSafe();

            timerHelper.updateStatus();
            AppUtils.dismissProgressDialog();
            scanInProgress = false;

        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // appStatus is refreshed on every resume; timerHelper is null on the expired path, hence
        // the check.
        appStatus = WifiChecker.getWifiCheckResult(this);
        if (timerHelper != null) {
            timerHelper.refresh();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, the check restarts only when location permission is now granted;
        // otherwise nothing happens.
        if (requestCode == 1) {
            if (CommonUtils.hasLocationPermission(this)) {
                startEvriVoCheck();
            }
        }
    }

    public final void startEvriVoCheck() {
        // The flag is set before the scan starts, so the events that scan produces are accepted by
        // onMessageEvent.
        scanInProgress = true;
        if (!(LauncherDataManager.getInstance().state == 2 && CommonUtils.isBatteryOptimizedAndReady(this))) {
            AppUtils.showScanningDialog(this);
        }
        EvriVoScanner.getInstance().startScan(this);
    }
}
