/*
 * Runs a staged check of Wi‑Fi, device state and apps before another app is opened, and shows each
 * stage's result as it ends. onCreate binds the layout, registers with EventBus, starts the Wi‑Fi
 * check and a scan timer. Each LauncherChangedEvent for a finished stage is handled in
 * onMessageEvent. While no scan timer is pending, it shows that stage's result and starts the next
 * stage with a fresh scan timer, in the order Wi‑Fi, SafetyNet, app check. showAppCheckResult ends
 * the chain with a result timer, launchApp opens a package by its launch intent, and onDestroy
 * unregisters and cancels both timers.
 */
package com.pelsavio.billingsecurity.ui;

import app.AppContextHolder;
import app.Utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.click2.DebouncedClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.e_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import databinding.ActivityPurchaseBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.listener.EvriVoCountdownTimer;
import app.listener.EvriVoLaunchingClickListener;

import org.greenrobot.eventbus.ThreadMode;

import evrivo.LauncherChangedEvent;
import evrivo.EvriVoScanner;

import prefs.ScanTimeStore;

import risk.RiskChecker;

import app.wifi3.WifiChecker;

public class EvriVoLaunchingActivity extends TrackedActivity {
    private static final String TAG = "EvriVoLaunchingActivity";
    public ActivityPurchaseBinding binding;
    /**
     * Codes passed to EvriVoCountdownTimer so the scan timer and the result timer can be told
     * apart.
     */
    private static final int MSG_SCAN = 0;
    private static final int MSG_RESULT = 1;
    /**
     * Last code from WifiChecker.getWifiCheckResult, set only in showWifiStatus; stays 0 until the
     * Wi‑Fi stage is shown.
     */
    public int wifiState = 0;
    /**
     * Progress of the check: 1 Wi‑Fi running, 2 Wi‑Fi finished, 3 SafetyNet running, 4 finished, 5
     * app check running, 6 finished; odd steps mean a stage is in flight.
     */
    public int scanStep = 0;
    public static String launchTitle;
    public static String launchMessage;
    /**
     * Read in onCreate, so it has to be set before this activity is created; a null icon leaves
     * the app icon view empty.
     */
    public static Drawable appIcon;
    /** The app to launch once the check is done: its package and its name. */
    public static String targetPackageName;
    public static String targetAppName;
    /**
     * At most one of each timer runs, because startScanTimer and showAppCheckResult cancel the old
     * one before replacing it. A null scanTimer is what lets onMessageEvent move to the next
     * stage.
     */
    public CountDownTimer scanTimer = null;
    public CountDownTimer resultTimer = null;
    /**
     * Set by showDeviceStatus from RiskChecker.isDeviceSafe; false until the device stage has been
     * shown.
     */
    public boolean deviceHasIssue = false;

    /**
     * Resolves the package's launcher intent; when none exists (package not installed or with no
     * launcher activity), a toast is shown and nothing starts.
     */
    public final void launchApp(String packageName) {
        PackageManager pm = getPackageManager();
        Intent dialogIntent = pm.getLaunchIntentForPackage(packageName);
        if (dialogIntent == null) {
            Toast.makeText(AppContextHolder.context,R.string.connect_google_problem,Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts the target in its own task rather than stacking it on this activity's task.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(dialogIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
            Toast.makeText(AppContextHolder.context,R.string.connect_google_problem,Toast.LENGTH_SHORT).show();
        }
    }

    // Looks up a child of the inflated layout and fails with the missing view's resource name
    private static View requireView(View root, int id) {
        View found = e_2.c(id, root);
        if (found == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return found;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Inflated without a parent; setContentView attaches it below.
        View view = getLayoutInflater().inflate(R.layout.evrivo_launching, null, false);
        LottieAnimationView resultAnimation = (LottieAnimationView) requireView(view, R.id.animation_view_result);
        LottieAnimationView scanAnimation = (LottieAnimationView) requireView(view, R.id.animation_view_scan);
        ImageView appFrame = (ImageView) requireView(view, R.id.app_frame);
        // Lookups whose result is dropped still make onCreate fail with the missing view's name if
        // the layout lacks that view.
        requireView(view, R.id.app_frame_yellow);
        ImageView appIconView = (ImageView) requireView(view, R.id.app_icon);
        ImageView appIconYellow = (ImageView) requireView(view, R.id.app_icon_yellow);
        requireView(view, R.id.btn_group);
        Button openDespiteButton = (Button) requireView(view, R.id.btn_open_despite);
        Button switchNetButton = (Button) requireView(view, R.id.btn_switch_net);
        FrameLayout statusResult = (FrameLayout) requireView(view, R.id.fr_status_result);
        FrameLayout statusScan = (FrameLayout) requireView(view, R.id.fr_status_scan);
        ImageView deviceStatusIcon = (ImageView) requireView(view, R.id.iv_device_status);
        ImageView riskIcon = (ImageView) requireView(view, R.id.iv_risk);
        ImageView wifiIcon = (ImageView) requireView(view, R.id.iv_wifi);
        LinearLayout checkingCard = (LinearLayout) requireView(view, R.id.ll_checking_card);
        requireView(view, R.id.ll_device_scan_card);
        LinearLayout deviceStatus = (LinearLayout) requireView(view, R.id.ll_device_status);
        RelativeLayout resultCard = (RelativeLayout) requireView(view, R.id.ll_result_card);
        LinearLayout riskStatus = (LinearLayout) requireView(view, R.id.ll_risk_status);
        LinearLayout wifiStatus = (LinearLayout) requireView(view, R.id.ll_wifi_status);
        ProgressBar deviceProgress = (ProgressBar) requireView(view, R.id.progressbar_device_scan);
        ProgressBar riskProgress = (ProgressBar) requireView(view, R.id.progressbar_risk_scan);
        ProgressBar wifiProgress = (ProgressBar) requireView(view, R.id.progressbar_wifi_scan);
        ImageView resultIcon = (ImageView) requireView(view, R.id.result_icon);
        requireView(view, R.id.rl_device_scan_result);
        RelativeLayout securityScanResult = (RelativeLayout) requireView(view, R.id.rl_security_scan_result);
        requireView(view, R.id.rl_system_scan_result);
        ImageView scanIcon = (ImageView) requireView(view, R.id.scan_icon);
        TextView closeView = (TextView) requireView(view, R.id.tv_close);
        TextView deviceScan = (TextView) requireView(view, R.id.tv_device_scan);
        TextView deviceScanIssuesNum = (TextView) requireView(view, R.id.tv_device_scan_issues_num);
        TextView resultDesc = (TextView) requireView(view, R.id.tv_result_desc);
        TextView resultTitle = (TextView) requireView(view, R.id.tv_result_title);
        TextView riskScan = (TextView) requireView(view, R.id.tv_risk_scan);
        TextView riskScanIssues = (TextView) requireView(view, R.id.tv_risk_scan_issues);
        TextView statusFix = (TextView) requireView(view, R.id.tv_status_fix);
        TextView wifiIssues = (TextView) requireView(view, R.id.tv_wifi_issues);
        TextView wifiScan = (TextView) requireView(view, R.id.tv_wifi_scan);
        // The layout's root must be a LinearLayout, otherwise this cast throws.
        LinearLayout root = (LinearLayout) view;
        binding = new ActivityPurchaseBinding(root, resultAnimation, scanAnimation, appFrame, appIconView,
                appIconYellow, openDespiteButton, switchNetButton, statusResult, statusScan,
                deviceStatusIcon, riskIcon, wifiIcon, checkingCard, deviceStatus,
                resultCard, riskStatus, wifiStatus, deviceProgress, riskProgress,
                wifiProgress, resultIcon, securityScanResult, scanIcon, closeView,
                deviceScan, deviceScanIssuesNum, resultDesc, resultTitle, riskScan,
                riskScanIssues, statusFix, wifiIssues, wifiScan);
        setContentView(root);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        binding.appIcon.setImageDrawable(appIcon);
        // The same listener class gets a code per button: 0 for close, 1 for open despite, 2 for
        // switch network. Each is wrapped in DebouncedClickListener.
        binding.closeView.setOnClickListener(new DebouncedClickListener(new EvriVoLaunchingClickListener(this, 0)));
        ((Button) binding.openDespiteButton).setOnClickListener(new DebouncedClickListener(new EvriVoLaunchingClickListener(this, 1)));
        ((Button) binding.switchNetButton).setOnClickListener(new DebouncedClickListener(new EvriVoLaunchingClickListener(this, 2)));
        // Registration comes before the check starts, because EventBus drops non-sticky events
        // that are posted while no subscriber is registered.
        EventBus.getDefault().register(this);
        EvriVoScanner.getInstance().startWifiCheck(this);
        scanStep = 1;
        startScanTimer();
        // Stores the current time under scanTimeKey as the moment this check began.
        ScanTimeStore.editor.putLong(ScanTimeStore.scanTimeKey, System.currentTimeMillis());
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the view updates below work even
     * when the scanner posts from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LauncherChangedEvent event) {
        String action = event.action;
        Utils.logDiagnosticTagged(TAG, "onMessageEvent: " + action);
        // Actions not listed here are ignored.
        switch (action) {
            case "action_evrivo_wifi_check_finish":
                scanStep = 2;
                // If a scan timer is still set, only scanStep changes here and the next stage is
                // not started. When it is null, a Wi‑Fi finish event shows the result and starts
                // SafetyNet, moving scanStep 2 to 3.
                if (scanTimer == null){
                    showWifiStatus();
                    EvriVoScanner.getInstance().startSafetyNetCheck(EvriVoLaunchingActivity.this);
                    scanStep = 3;
                    startScanTimer();
                    ((ImageView) binding.scanStepImage).setImageResource(2131231497);
                }
                break;
            case "action_safetynet_finish":
                scanStep = 4;
                if (scanTimer == null){
                    showDeviceStatus();
                    EvriVoScanner scanner = EvriVoScanner.getInstance();
                    // The app check runs on a new thread, off the UI thread.
                    new Thread(new androidx.activity.e_2(scanner, 28)).start();
                    scanStep = 5;
                    startScanTimer();
                    ((ImageView) binding.scanStepImage).setImageResource(2131231496);
                }
                break;
            case "action_appcheck_finish":
                scanStep = 6;
                // The last stage starts no further scan timer; showAppCheckResult starts the
                // result timer instead.
                if (scanTimer == null){
                    showAppCheckResult();
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        // The checking animation is set up and played once, not looped, on every resume, so it
        // restarts after the activity returns to the foreground.
        super.onResume();
        ((LottieAnimationView) binding.scanAnimation).setImageAssetsFolder("anim/evrivo/");
        ((LottieAnimationView) binding.scanAnimation).setAnimation("evrivo_checking.json");
        ((LottieAnimationView) binding.scanAnimation).loop(false);
        ((LottieAnimationView) binding.scanAnimation).playAnimation();
    }

    /**
     * Final stage: hides the progress bar, shows the risk row and the completed result texts, then
     * replaces any running result timer with a new one.
     */
    public final void showAppCheckResult() {
        ((ProgressBar) binding.appProgress).setVisibility(View.GONE);
        binding.riskStatus.setVisibility(View.VISIBLE);
        binding.riskTitle.setText(R.string.evrivo_risk);
        binding.riskIcon.setImageResource(2131231378);
        binding.resultTitle.setText(R.string.evrivo_result_ok);
        binding.resultDesc.setText(R.string.evrivo_scan_complete);
        if (resultTimer != null) {
            resultTimer.cancel();
            resultTimer = null;
        }
        resultTimer = new EvriVoCountdownTimer(EvriVoLaunchingActivity.this, MSG_RESULT);
        resultTimer.start();
        Utils.logSevere("result timer start");
    }

    @Override
    public final void onDestroy() {
        // Unregistering stops EventBus from delivering to a destroyed activity. Cancelling both
        // timers keeps them from calling back into it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        if (resultTimer != null) {
            resultTimer.cancel();
            resultTimer = null;
        }
    }

    /**
     * Cancels any running scan timer first, so each call leaves exactly one running.
     */
    public final void startScanTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        scanTimer = new EvriVoCountdownTimer(EvriVoLaunchingActivity.this, MSG_SCAN);
        scanTimer.start();
        Utils.logSevere("scan timer start");
    }

    public final void showDeviceStatus() {
        ((ProgressBar) binding.deviceProgress).setVisibility(View.GONE);
        binding.deviceStatus.setVisibility(View.VISIBLE);
        binding.deviceTitle.setText(R.string.evrivo_device);
        // The device row shows ok or issue depending on RiskChecker, and records the outcome in
        // deviceHasIssue.
        if (RiskChecker.isDeviceSafe()) {
            binding.deviceIcon.setImageResource(2131231378);
            binding.deviceIssues.setText(R.string.evrivo_result_ok);
            deviceHasIssue = false;
        } else {
            binding.deviceIcon.setImageResource(2131231379);
            binding.deviceIssues.setText(R.string.evrivo_result_issue);
            deviceHasIssue = true;
        }
    }

    public final void showWifiStatus() {
        ((ProgressBar) binding.wifiProgress).setVisibility(View.GONE);
        ((LinearLayout) binding.wifiStatus).setVisibility(View.VISIBLE);
        binding.wifiTitle.setText(R.string.evrivo_wifi);
        wifiState = WifiChecker.getWifiCheckResult(this);
        // Codes 0 and 8, and any code not otherwise listed, show the ok state. Codes 1 and 2 show
        // the issue state, and 4 shows the done state. For example, a result of 2 sets the issue
        // icon and evrivo_result_issue.
        if (wifiState != 0
                && wifiState != 8) {
            if (wifiState == 1
                    || wifiState == 2) {
                ((ImageView) binding.wifiIcon).setImageResource(2131231379);
                binding.wifiIssues.setText(R.string.evrivo_result_issue);
            } else if (wifiState == 4){
                ((ImageView) binding.wifiIcon).setImageResource(2131231380);
                binding.wifiIssues.setText(R.string.evrivo_result_done);
            } else {
                ((ImageView) binding.wifiIcon).setImageResource(2131231378);
                binding.wifiIssues.setText(R.string.evrivo_result_ok);
            }
        } else {
            ((ImageView) binding.wifiIcon).setImageResource(2131231378);
            binding.wifiIssues.setText(R.string.evrivo_result_ok);
        }
    }
}
