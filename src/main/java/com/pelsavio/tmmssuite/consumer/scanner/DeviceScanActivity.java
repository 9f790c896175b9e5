/*
 * Runs a scan screen and, for most launch sources, a device health check as well. onCreate
 * restores counters from saved state and subscribes two ScanEventListener variants to
 * ScanProgressEvent and StatusInfo on the event bus, tying both to scanJob, which onDestroy
 * cancels. It then branches on the "is_source" extra: "security_scan" calls startScan directly,
 * "main_ui" or a recreated instance runs showHealthCheckResult first, and any other source starts
 * a ScanThread. updateScanProgress turns status codes into UI updates, and codes 8 and 9 lead to
 * finishScanAndNavigate. That method opens the next screen at once in the foreground, or defers it
 * to onRestart through shouldOpenFixPage. Several flags are static, so every instance in the
 * process shares them.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dialog.AlertDialogBuilder;
import app.lock4.AppLockPrefs;
import app.ui.click2.DebouncedClickListener;
import app.DeviceUtils;
import app.Utils;
import app.config.AppUtils;
import app.config.AppPermissionUtils;
import constants.Defaults;
import app.ui2.DialogBackKeyListener;
import events.CoroutineScopes;
import events.EventBus;
import dialog.config.MitaRixStore;
import sss.ResultUtils;
import app.license.LicenseUtils;
import app.lifecycle.ForegroundTracker;
import app.security.SecurityUtils;
import app.notify.SecurityUtil;
import prefs.AppPrefs;
import app.misc2.CrossPromotionUtils;
import app.scan2.ScanAgent;
import app.scan2.ScanSettings;
import app.pkginfo.ScanProgressEvent;
import app.pkginfo.StatusInfo;
import scanning.ScanActionListener;
import scanning.ScanController;
import scanning.ScanDialogListener;
import scanning.ScanEventListener;
import scanning.ScanHandler;
import app.scan4.ScanProgressListener;
import scanning.ScanTask;
import scanning.ScanThread;
import settings.AppSettings;
import tips.DatabaseUtils;
import com.google.gson.internal.n_2;
import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanningResultActivity;
import com.pelsavio.tmmssuite.consumer.scanner.ui.CircleProgress2;
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;
import com.pelsavio.tmmssuite.tracker.TrackerHelper;

import kotlinx.coroutines.CompletableJob;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class DeviceScanActivity extends TrackedMenuActivity {

    public static final String logTag = SecurityUtils.getLogTag(DeviceScanActivity.class);
    /**
     * Static, so the value outlives a recreated activity; startScan reads it only to choose a log
     * message and resets it to false.
     */
    public static boolean isToStartScan = false;
    /**
     * Static; when set, startScan does not start a new scan and only republishes status 2 if the
     * agent is idle. Status codes 8 and 9 clear it.
     */
    public static boolean isScanCanceled = false;
    /**
     * Static; startScan resets it for a fresh scan, and the security-scan path sends it to
     * ScanningResultActivity as the "is_cancel" extra.
     */
    public static boolean isCancelScan = false;
    /**
     * Static; status 9 sets it before navigating, so ScanningResultActivity receives it as
     * "is_error_stopped".
     */
    public static boolean isErrorStopped = false;
    public boolean isRunning = false;
    /**
     * False while a scan is active or after onPause finds the agent active. finishScanAndNavigate
     * sets it to true once the scan has ended.
     */
    public boolean isScanStopped = false;
    /**
     * When true, status 8 also calls finish() after navigation has been attempted.
     */
    public boolean isFinishPending = false;
    public ScanController scanController;
    public ScanProgressListener scanCallback;
    public ImageView scanBackground = null;
    public ImageView scanningEffect = null;
    public CircleProgress2 progressCircle = null;
    public TextView percentageText = null;
    public Button stopButton = null;
    public RelativeLayout deviceScanResult;
    public ImageView deviceScanLine;
    public TextView deviceScanTitle;
    public TextView deviceScanIssues;
    public TextView deviceScanIssuesNum;
    public RelativeLayout systemScanResult;
    public ImageView systemScanLine;
    public TextView systemScanTitle;
    public TextView systemScanIssues;
    public TextView systemScanIssuesNum;
    public TextView securityScanTitle;
    public TextView securityScanIssues;
    public TextView securityScanIssuesNum;
    public String sourceTag;

    // UI/State
    public int scanStep = 0;
    /**
     * Raw scan percentage. updateScanProgress shows it as is for "security_scan" and maps it into
     * the 20–100 range for other sources.
     */
    public int progressValue = 0;
    /**
     * Item shown in the "check" message during progress. It is ignored while null or empty.
     */
    public String currentItemName = null;

    /**
     * These four counters are saved in onSaveInstanceState and restored in onCreate. Only riskNum
     * is shown on screen, and the log line shows all four.
     */
    public int scannedFileNum = 0;
    public int malwareNum = 0;
    public int privacyNum = 0;
    public int riskNum = 0;
    /**
     * While true, onResume shows the waiting dialog again. It is saved across recreation and
     * cleared when the scan ends with status 8 or 9.
     */
    public boolean isWaitingCancel = false;
    /**
     * Once true, startScan does nothing after its license check. Status codes 8 and 9 set it.
     */
    public boolean isStopScan = false;
    /**
     * Restored from the bundle, where onSaveInstanceState always writes true. A recreated instance
     * therefore runs showHealthCheckResult instead of starting a second ScanThread.
     */
    public boolean isRotate = false;
    /**
     * Set when the scan ends while the app is in the background. onRestart then opens
     * MitaRixActivity and finishes.
     */
    public boolean shouldOpenFixPage = false;
    public LinearLayout permTipBar = null;
    /**
     * Holds the delayed tip task posted in onCreate. onDestroy clears it so the task cannot run
     * against a destroyed activity.
     */
    public final ScanHandler handler = new ScanHandler();

    /**
     * Grows by 10 on each call to showHealthCheckResult. The non-security finish path writes it to
     * the "health_check_issues" preference.
     */
    public int issueCount = 0;

    public final ScanAgent scanAgent;
    /**
     * Owns the two event-bus subscriptions made in onCreate. Cancelling it in onDestroy ends both.
     */
    public final CompletableJob scanJob;
    public ProgressDialog progressDialog = null;

    /**
     * Binds scanAgent to the shared ScanAgent singleton and creates a new job for this instance's
     * subscriptions.
     */
    public DeviceScanActivity() {
        int initialCount = Defaults.DEFAULT_COUNT;
        scanAgent = ScanAgent.INSTANCE;
        scanJob = CoroutineScopes.newJob();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.device_scan_main);
        AppUtils.enableEdgeToEdge(DeviceScanActivity.this);
        getSupportActionBar().setTitle(R.string.scanning_title);

        scanController = new ScanController(this);
        scanCallback = new ScanProgressListener(this, 0);
        // Listener variant 0 receives progress events and variant 1 receives status events. Both
        // stop when scanJob is cancelled.
        CoroutineScopes.getEventBus().subscribe(scanJob, ScanProgressEvent.class, new ScanEventListener(this, 0));
        CoroutineScopes.getEventBus().subscribe(scanJob, StatusInfo.class, new ScanEventListener(this, 1));
        // A non-null bundle means the activity is being recreated, for example after rotation, so
        // the flags and counters are carried over.
        if (savedInstanceState != null) {
            isWaitingCancel = savedInstanceState.getBoolean("is_waiting_cancel");
            isRunning = savedInstanceState.getBoolean("is_running");
            isStopScan = savedInstanceState.getBoolean("is_stop_scan");
            riskNum = savedInstanceState.getInt("num_risk");
            malwareNum = savedInstanceState.getInt("malware_num");
            privacyNum = savedInstanceState.getInt("privacy_num");
            scannedFileNum = savedInstanceState.getInt("scanned_file_num");
            isRotate = savedInstanceState.getBoolean("is_rotate");
        } else {
            Utils.logSevereTagged(logTag, "State not saved");
        }

        // Clears both cancel markers in preferences so a scan starting on this screen does not
        // begin in a cancelled state.
        AppPrefs.mmkv.putBoolean("security_scan_cancel", false);
        AppPrefs.mmkv.putBoolean("health_check_cancel", false);
        sourceTag = getIntent().getStringExtra("is_source");

        permTipBar = (LinearLayout) findViewById(R.id.perm_tip_bar);
        // The tip bar appears only the first time: the preference defaults to true and is written
        // false below, so later launches hide the bar.
        boolean showHealthCheckFirstTips = AppPrefs.mmkv.getBoolean("health_check_first_tips", true);
        if (showHealthCheckFirstTips) {
            permTipBar.setVisibility(View.VISIBLE);
            final View tipClose = (ImageView) findViewById(R.id.tip_close);
            final ImageView imgArrowUp = (ImageView) findViewById(R.id.img_arrow_up);
            final TextView scannedDetected = (TextView) findViewById(R.id.tv_expire_in_days);
            ImageView imgExclamation = (ImageView) findViewById(R.id.img_exclamation);
            // The drawable is set by its numeric resource id, as the file does elsewhere for
            // backgrounds.
            imgExclamation.setImageDrawable(getResources().getDrawable(2131231448));
            View tvDesc = findViewById(R.id.tv_desc);
            tvDesc.setVisibility(View.GONE);
            View imgArrowDown = findViewById(R.id.img_arrow_down);
            imgArrowDown.setVisibility(View.GONE);
            scannedDetected.setText(R.string.health_check_activity_device_scanned_tip);
            // DebouncedClickListener wraps action variant 1 for the close icon. The stop button
            // below uses variant 0.
            tipClose.setOnClickListener(new DebouncedClickListener(new ScanActionListener(this, 1)));

            // Registering the layout listener is wrapped so that any exception only prints a
            // trace. The tip setup and the delayed task still go ahead.
            try {
                ViewTreeObserver viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
                // An observer that is no longer alive throws when listeners are added, so the
                // check comes before registration.
                if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new DatabaseUtils(this, imgArrowUp, viewTreeObserver));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppPrefs.mmkv.putBoolean("health_check_first_tips", false);
            ScanTask scannedChangeTask = new ScanTask(this, 1);
            // Posts task variant 1 to run 30 000 ms later on this activity's handler. onDestroy
            // removes it if the screen closes first.
            handler.postDelayed(scannedChangeTask, 30 * 1000);
        } else {
            permTipBar.setVisibility(View.GONE);
        }

        progressCircle = (CircleProgress2) findViewById(R.id.scanning_progress);
        percentageText = (TextView) findViewById(R.id.tv_percentage);
        stopButton = (Button) findViewById(R.id.tv_stop);

        deviceScanResult = (RelativeLayout) findViewById(R.id.rl_device_scan_result);
        deviceScanLine = (ImageView) findViewById(R.id.iv_device_scan_line);
        deviceScanTitle = (TextView) findViewById(R.id.tv_device_scan);
        deviceScanIssues = (TextView) findViewById(R.id.tv_device_scan_issues);
        deviceScanIssuesNum = (TextView) findViewById(R.id.tv_device_scan_issues_num);

        systemScanResult = (RelativeLayout) findViewById(R.id.rl_system_scan_result);
        systemScanLine = (ImageView) findViewById(R.id.iv_system_scan_line);
        systemScanTitle = (TextView) findViewById(R.id.tv_system_scan);
        systemScanIssues = (TextView) findViewById(R.id.tv_system_scan_issues);
        systemScanIssuesNum = (TextView) findViewById(R.id.tv_system_scan_issues_num);

        securityScanTitle = (TextView) findViewById(R.id.tv_security_scan);
        securityScanIssues = (TextView) findViewById(R.id.tv_security_scan_issues);
        securityScanIssuesNum = (TextView) findViewById(R.id.tv_security_scan_issues_num);

        scanningEffect = (ImageView) findViewById(R.id.iv_scanning_effect);
        scanBackground = (ImageView) findViewById(R.id.iv_scanning_background);
        Animation animation = null;
        // The security-scan source hides the device and system result rows and the circular
        // progress, enlarges the security row, and uses a rotate animation. Other sources keep all
        // three rows.
        if (!TextUtils.isEmpty(sourceTag) && sourceTag.equals("security_scan")) {
            getSupportActionBar().setTitle(R.string.premium_security_scanner);
            scanningEffect.setBackgroundResource(2131231099);
            findViewById(R.id.scanning_progress).setVisibility(View.GONE);
            scanBackground.setBackgroundResource(2131231096);
            deviceScanResult.setVisibility(View.GONE);
            deviceScanLine.setVisibility(View.GONE);
            systemScanResult.setVisibility(View.GONE);
            systemScanLine.setVisibility(View.GONE);

            securityScanIssuesNum.setVisibility(View.VISIBLE);
            securityScanIssuesNum.setTextColor(getResources().getColor(R.color.health_check_poor));
            securityScanTitle.setTextSize(19);
            // The "check" format string is filled with the virus-scan title to build the heading.
            String securityScan = String.format(getResources().getString(R.string.health_check_activity_check), getResources().getString(R.string.health_check_activity_virus_scan_title));
            securityScanTitle.setText(securityScan);
            securityScanTitle.setTextColor(getResources().getColor(R.color.charcoal));
            securityScanIssuesNum.setTextSize(40);

            animation = AnimationUtils.loadAnimation(this, R.anim.feature_card_scanning_rotate);
        }else {
            animation = AnimationUtils.loadAnimation(this, R.anim.scanning_inside_anim);
        }

        scanningEffect.startAnimation(animation);

        stopButton.setOnClickListener(new DebouncedClickListener(new ScanActionListener(DeviceScanActivity.this, 0)));

        // Start scanning
        if (!TextUtils.isEmpty(sourceTag) && sourceTag.equals("security_scan")) {
            // The security scan skips the health-check counts and starts scanning straight away.
            startScan();
        } else if (!TextUtils.isEmpty(sourceTag) && (sourceTag.equals("main_ui"))) {
            // From the main UI, issue counts are computed first; showHealthCheckResult then calls
            // startScan itself.
            showHealthCheckResult();
        } else {
            if (!TextUtils.isEmpty(sourceTag) && (sourceTag.equals("tmms_short_cut"))) {
                FireBaseTracker.getInstance(getApplicationContext()).trackTMMSShortCutClick("scan");
            }

            // A recreated instance (isRotate restored as true) recomputes counts and rejoins the
            // scan through startScan rather than launching another ScanThread.
            if (isRotate) {
                showHealthCheckResult();
            } else {
                ScanTask progressCallback = new ScanTask(this, 0);
                Thread scanThread;
                // The new thread is built and published through ScanThread.instanceRef under the
                // class lock. The weak reference does not keep the thread reachable. start() runs
                // after the lock is released.
                synchronized (ScanThread.class) {
                    ScanThread newScanThread = new ScanThread(progressCallback);
                    ScanThread.instanceRef = new WeakReference<>(newScanThread);
                    scanThread = newScanThread;
                }
                scanThread.start();
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        AlertDialogBuilder builder = null;
        switch (id) {
            case 100:
                builder = new AlertDialogBuilder(this);
                // A flag check picks one of two expired-license strings.
                String licenseExpiredMsg = getResources().getString((n_2.D()) ?
                    R.string.license_expired4cessp : R.string.license_expired);
                builder.title = (licenseExpiredMsg);
                builder.cancelable = (true);
                builder.setPositiveButton(R.string.ok, new ScanDialogListener(DeviceScanActivity.this, 0));
                break;
            case 200: {
                builder = new AlertDialogBuilder(this);
                builder.message = (getResources().getString(R.string.scanning_back_dialog));
                // The leave-scan dialog cannot be dismissed by back or by touching outside; only
                // the yes listener (variant 1) or no listener (variant 2) closes it.
                builder.cancelable = (false);
                builder.setPositiveButton(R.string.scanning_back_dialog_yes, new ScanDialogListener(DeviceScanActivity.this, 1));
                builder.setNegativeButton(R.string.scanning_back_dialog_no, new ScanDialogListener(DeviceScanActivity.this, 2));
                break;
            }
        }

        return ((builder != null) ? builder.create() : null);
    }

    @Override
    public final void onDestroy() {
        Utils.logSevereTagged(logTag, "onDestroy");

        super.onDestroy();
        // Cancelling the job ends the event subscriptions, so events published after destruction
        // no longer reach this instance.
        CoroutineScopes.cancel(scanJob);

        // Drops every pending callback and message, including the 30-second tip task.
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during an active scan finishes this screen. The event still goes to super either
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ScanAgent.isActive())
                finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        Utils.logSevereTagged(logTag, "onPause");

        // The dialog is dismissed so it does not outlive the paused window. The field is cleared
        // even when dismiss throws, so showWaitingDialog can build a new one later.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                progressDialog = null;
            }
        }

        // An active agent means the scan is still running, so the stopped marker is cleared here.
        if (ScanAgent.isActive())
            isScanStopped = false;

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        final String loggingMarker = "ScanningActivity: In onResume, isToStartScan = " + isToStartScan + ", IsWaitingCancel: " + isWaitingCancel;

        Utils.logSevereTagged(logTag, loggingMarker);

        // onPause dismissed any waiting dialog, so it is shown again while a cancel is still
        // pending.
        if (isWaitingCancel) {
            showWaitingDialog();
        }

        // The flag stays true from onResume until onStop, that is, while this screen is visible.
        MitaRixStore.hasScanConcernsFlag = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        MitaRixStore.hasScanConcernsFlag = false;
    }

    /**
     * Counts health-check issues in two groups, permission or feature problems (countReport) and
     * device setting problems (countOptimized). It writes both counts to the result rows and then
     * starts the scan. Each check adds at most one. A check kept in preferences is skipped when
     * bit 0x2 of its stored int is set: a stored 3 skips it, while 1 or the default 0 lets it
     * count.
     */
    public final void showHealthCheckResult() {
        int countReport = Defaults.DEFAULT_COUNT;
        boolean accountInfoVal = ScanSettings.isRealtimeScan();
        // Real-time scan turned off counts as one issue on top of the default base.
        if (!accountInfoVal) {
            countReport++;
        }
        // Camera is required only when TrackerHelper reports the extra permission requirement.
        // Otherwise it does not affect this check.
        boolean permissionEnable = true;
        if (TrackerHelper.hasRequiredPermission()) {
            if ((!AppPermissionUtils.hasPermission(this, Manifest.permission.CAMERA))) {
                permissionEnable = false;
            }
        }
        // Missing any one of these permissions or services adds a single issue, not one per
        // missing item.
        if (!(permissionEnable &&
            AppPermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE) &&
            AppPermissionUtils.hasStoragePermission(this) &&
            AppPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
            AppPermissionUtils.canDrawOverlays(this) &&
            AppPermissionUtils.isAccessibilityServiceOn() &&
            AppPermissionUtils.hasUsageStatsPermission(this) &&
            AppPermissionUtils.isNotificationListenerEnabled(this))) {
            countReport++;
        }


        // Missing camera or storage permission, or a failed t_2.i check, turns off the stored
        // snoop-camera switch.
        if (!AppPermissionUtils.hasPermission(this, Manifest.permission.CAMERA)
                || !AppPermissionUtils.hasStoragePermission(this)
                || !androidx.work.t_2.i(this)) {
            AppPrefs.mmkv.putBoolean("snoop_camera_switch_status", false);
        }
        int permissionCateBase = AppPrefs.mmkv.getInt("health_check_pc", 0);
        // Adds one issue when bit 0x2 is clear, the license is valid, and neither protection setup
        // is complete: app lock enabled with overlay or supported device plus usage access, or the
        // AppSettings feature enabled with accessibility on.
        if ((permissionCateBase & 0x2) == 0 && !LicenseUtils.isExpired(this) &&
                (!((AppLockPrefs.isAppLockEnabled()) && (AppPermissionUtils.canDrawOverlays(this) ||
          AppUtils.isSupportedDevice()) && AppPermissionUtils.hasUsageStatsPermission(this)) && !(AppSettings.isEnabled()&& AppPermissionUtils.isAccessibilityServiceOn())) ) {

            countReport++;
        }
        int permissionCateLdp = AppPrefs.mmkv.getInt("health_check_ldp", 0);
        // Adds one issue only if bit 0x2 is clear, the license is valid, the LDP setup (support,
        // permissions, usage access) is incomplete, no LDP action is pending, and the tracker's
        // permission requirement applies.
        if ((permissionCateLdp & 0x2) == 0 &&
                    !LicenseUtils.isExpired(this) &&
                    !(ResultUtils.isLdpSupported()&&
                            AppPermissionUtils.hasRequiredPermissions(this)&&
                            AppPermissionUtils.hasUsageStatsPermission(this))&&
                    !AppPrefs.isLdpPending()){
                if( TrackerHelper.hasRequiredPermission()){
                    countReport++;
                }
        }
        permissionCateBase = AppPrefs.mmkv.getInt("health_check_optimize", 0);
        if ((permissionCateBase & 0x2) == 0) {
            long totalMemValue = MpaUtils.getTotalMemory();
            long currentAvailableMem = MpaUtils.getAvailableMemory(this);
            // Memory is low only when both limits fail. With 4 GiB total, 20% is about 819 MiB;
            // 150 MiB available is under both limits and counts, while 300 MiB is over 200 MiB and
            // does not.
            boolean isSmallMemory = (currentAvailableMem < totalMemValue * 0.19999999f &&
               currentAvailableMem < 200 * 1024 * 1024);

            if (isSmallMemory) {
                countReport++;
            }
        }
        // An expired license, or a renewal-needed check called with 10, adds one issue.
        if (LicenseUtils.isExpired(this) || com.pelsavio.tmmssuite.consumer.main.ui.LicenseUtils.isRenewalNeeded(10, this)) {
            countReport++;
        }


        boolean isLockScreenSecure;
        // Before API 23 there is no isDeviceSecure. The pattern setting is read first, and if it
        // is zero, LockPatternUtils.isSecure is called by reflection. Any exception there leaves
        // secure false, so the lock screen counts as insecure.
        if (Build.VERSION.SDK_INT < 23) {
            isLockScreenSecure = true;
            if (Settings.System.getInt(getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED, 0) == 0) {
                boolean secure = false;
                try {
                    Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");

                    Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(
                        getApplicationContext());

                    Method method = lockPatternUtilsClass.getMethod("isSecure");
                    secure = (Boolean) method.invoke(lockPatternUtils);

                } catch (Exception e) {
                }
                if (!secure) {
                    isLockScreenSecure = false;
                }
            }
        } else {
            // From API 23 on, the keyguard reports whether a PIN, pattern or password protects the
            // device.
            KeyguardManager keymgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            isLockScreenSecure = keymgr.isDeviceSecure();
        }

        // Device setting issues are counted apart from the permission issues above
        int countOptimized = 0;
        // Each device setting problem below counts only while its own preference bit 0x2 is clear.
        if (!isLockScreenSecure) {
            permissionCateBase = AppPrefs.mmkv.getInt("health_check_lock_screen", 0);
            if ((permissionCateBase & 0x2) == 0) {
                countOptimized++;
            }
        }

        // A nonzero value means installs from unknown sources are allowed, which counts as one
        // setting issue.
        int recommendSet = Settings.Secure.getInt(getContentResolver(),
            Settings.Secure.INSTALL_NON_MARKET_APPS, 0);

        Utils.logSevere("Settings.Secure.INSTALL_NON_MARKET_APPS: " + recommendSet);

        if (recommendSet != 0) {
            permissionCateBase = AppPrefs.mmkv.getInt("health_check_unknown_source", 0);

            if ((permissionCateBase & 0x2) == 0) {
                countOptimized++;
            }
        }
        // A rooted device counts unless the "health_check_root" bit suppresses it.
        boolean isRooted = DeviceUtils.isRooted();
        if (isRooted) {
            permissionCateBase = AppPrefs.mmkv.getInt("health_check_root", 0);

            if ((permissionCateBase & 0x2) == 0) {
                countOptimized++;
            }
        }

        // USB debugging turned on (ADB_ENABLED nonzero) counts as the last setting issue.
        recommendSet = Settings.Global.getInt(getContentResolver(),
            Settings.Global.ADB_ENABLED, 0);
        Utils.logSevere("Settings.Global.ADB_ENABLED: " + recommendSet);
        if (recommendSet != 0) {
            permissionCateBase = AppPrefs.mmkv.getInt("health_check_usb_debugging", 0);
            if ((permissionCateBase & 0x2) == 0) {
                countOptimized++;
            }
        }
        int countReportResult = countReport;
        int countOptimizedResult = countOptimized;

        issueCount += 10;

        deviceScanIssues.setVisibility(View.GONE);
        deviceScanTitle.setText(getResources().getString(R.string.health_check_activity_security_scan_title));
        deviceScanTitle.setTextSize(14);
        deviceScanTitle.setTextColor(getResources().getColor(R.color.report_item_title));
        deviceScanIssuesNum.setTextSize(20);
        // Permission issues fill the device row and setting issues fill the system row. The
        // security row stays empty until the scan reports progress.
        deviceScanIssuesNum.setText(countReportResult + "");
        systemScanIssuesNum.setVisibility(View.VISIBLE);
        systemScanIssuesNum.setTextSize(20);
        systemScanIssuesNum.setText(countOptimizedResult + "");
        securityScanIssuesNum.setVisibility(View.VISIBLE);
        securityScanIssuesNum.setTextSize(40);

        // The scan starts only after both counts are on screen.
        startScan();
    }


    /**
     * Maps a status code to UI changes. -1 shows initializing at 20%, 7 refreshes progress and
     * counters, 8 ends the scan normally, and 9 ends it with an error toast. Other codes are
     * ignored.
     */
    public final void updateScanProgress(int status) {
        switch (status) {
            case -1:
                securityScanIssues.setVisibility(View.VISIBLE);
                securityScanIssues.setText(R.string.scan_initializing);
                securityScanIssuesNum.setText("");
                // The circle starts at 20 because the scan itself fills only the remaining 80
                // points.
                progressCircle.setMainProgress(20);

                Utils.logSevereTagged(logTag, "init");
                break;

            case 7:
                Utils.logSevereTagged(logTag, "refreshProgressUI:" + malwareNum + "," + privacyNum + "," + riskNum + "," + scannedFileNum);
                if (!TextUtils.isEmpty(sourceTag) && sourceTag.equals("security_scan")) {
                    percentageText.setText(progressValue + "%");
                } else {
                    // For example, progressValue 50 gives 20 + 40 = 60, so the circle and the
                    // label both show 60%. The security-scan layout hides the circle and shows the
                    // raw value.
                    int rate = 20 + (int) (progressValue * 0.8f);
                    progressCircle.setMainProgress(rate);
                    percentageText.setText(rate + "%");
                    Utils.logSevereTagged(logTag, "rate:" + rate);
                }

                if (!securityScanIssues.isShown()) {
                    securityScanIssues.setVisibility(View.VISIBLE);
                }

                // No files scanned yet keeps the initializing text. After that, the current item
                // name replaces it only when it is non-empty.
                if (scannedFileNum == 0) {
                    securityScanIssues.setText(R.string.scan_initializing);
                } else {
                    if (currentItemName != null && currentItemName.length() > 0) {
                        AppUtils.setMessageText(DeviceScanActivity.this, String.format(getResources().getString(R.string.health_check_activity_check), currentItemName), securityScanIssues);
                    }
                }

                // The orange count appears only once a risk is found. Zero leaves the earlier text
                // and color in place.
                if (riskNum > 0) {
                    securityScanIssuesNum.setTextColor(getResources().getColor(R.color.scan_circle_color_orange));
                    securityScanIssuesNum.setText(riskNum + "");
                }

                isRunning = true;
                break;

            case 8:
                // Navigation runs before the flags are reset. Since it may already call finish(),
                // the isFinishPending check below can finish a second time.
                finishScanAndNavigate();

                Utils.logSevereTagged(logTag, "show result Error stopped:" + isErrorStopped);

                isWaitingCancel = false;
                isScanCanceled = false;
                isStopScan = true;
                if (isFinishPending)
                    finish();
                break;

            case 9:
                Utils.logSevereTagged(logTag, "show stop Error stopped:" + isErrorStopped);
                Toast.makeText(getApplicationContext(), R.string.privacy_error_stop, Toast.LENGTH_LONG).show();
                // Set before navigating so the result screen receives the error flag as an extra.
                isErrorStopped = true;

                isWaitingCancel = false;
                isScanCanceled = false;
                isStopScan = true;
                finishScanAndNavigate();
                break;
        }

    }

    /**
     * Ends the scan UI and moves on. The security scan goes to ScanningResultActivity with the
     * cancel and error flags as extras. Other sources store issueCount and go to MitaRixActivity.
     * Both dismiss the waiting dialog and mark the scan stopped. They navigate only when
     * ForegroundTracker reports the app in the foreground and otherwise set shouldOpenFixPage.
     */
    public final void finishScanAndNavigate() {

        if (!TextUtils.isEmpty(sourceTag) && sourceTag.equals("security_scan")) {
            if(progressDialog != null){
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    progressDialog = null;
                }
            }
            isScanStopped = true;
            Intent it = null;

            scanningEffect.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scanning_alpha);
            scanningEffect.setAnimation(animation);
            // Starting an activity from the background is not done here. The flag set in the else
            // branch hands navigation to onRestart.
            if (ForegroundTracker.instance.inForeground) {
                it = new Intent(DeviceScanActivity.this, ScanningResultActivity.class);
                String cancelLog = "cancelScan:" + isCancelScan;
                Utils.logSevereTagged(logTag, cancelLog);
                it.putExtra("is_cancel", isCancelScan);
                it.putExtra("is_error_stopped", isErrorStopped);

                // NEW_TASK with CLEAR_TOP reuses an existing result screen in the task and removes
                // the activities above it.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            } else {
                // Deferred until onRestart. That method always opens MitaRixActivity,
                // whichever source started the scan.
                shouldOpenFixPage = true;
            }
        } else {
            if(progressDialog != null){
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    progressDialog = null;
                }
            }
            isScanStopped = true;
            Intent it = null;
            // The health-check total is saved before leaving so MitaRixActivity can read it from
            // preferences.
            AppPrefs.mmkv.putInt("health_check_issues", issueCount);
            scanningEffect.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scanning_alpha);
            progressCircle.setAnimation(animation);

            if (ForegroundTracker.instance.inForeground) {
                it = new Intent(DeviceScanActivity.this, MitaRixActivity.class);
                // SINGLE_TOP avoids a second copy when MitaRixActivity is already on top.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(it);
                finish();
            } else {
                shouldOpenFixPage = true;
            }
        }
    }

    /**
     * Starts or rejoins a scan. An expired license shows dialog 100 and returns without scanning.
     * A stopped scan does nothing, and a cancelled scan only republishes status 2 when the agent
     * is idle. Otherwise the method resets the per-scan flags and then either starts the agent or
     * asks the running one to publish progress again.
     */
    public final void startScan() {

        int licenseExpireWaringDay = 1;
        if (app.license.LicenseUtils.isExpired(getApplicationContext())) {
            Utils.logSevereTagged(logTag, "License expired!");
            showDialog(100);
            return;
        }

        if (isStopScan) {
            // Scan already stopped; nothing to do
        } else if (isScanCanceled) {
            String msg = "Scan is canceled";
            Utils.logNoticeTagged(logTag, msg);
            if (!ScanAgent.isActive()) {
                msg = "ScanAgent is already stopped.";
                Utils.logNoticeTagged(logTag, msg);
                com.google.android.gms.internal.measurement.a_2.p(2, "status");
                app.scan3.ScanAgent.scanLock.current().publishStatus(2);
            }
        } else {

            isScanStopped = false;
            isScanCanceled = false;
            isCancelScan = false;
            // isToStartScan only chooses the log message and is consumed here, so it affects just
            // one call.
            if (isToStartScan) {
                Utils.logSevereTagged(logTag, "DeviceScanActivity: In onStart, is to start scan");

                isToStartScan = false;
            } else {
                String scanLog = "DeviceScanActivity: In onStart, from notification";
                Utils.logSevereTagged(logTag, scanLog);
            }

            // The agent is started only when it is idle, so reopening this screen during a scan
            // does not start a second one.
            if (!ScanAgent.isActive()) {
                String tag = "scan init delete all";
                Utils.logSevereTagged(logTag, tag);

                String msg = "start scan";

                Utils.logSevereTagged(logTag, msg);
                MitaRixStore.setScanConcernsUpdateFlag(true);
                // A scan mode of 1 is kept as it is; any other value becomes 2 before the start.
                if (SecurityUtil.scanMode != 1) {
                    SecurityUtil.scanMode = 2;
                }
                CrossPromotionUtils.cachedKey = "manual";
                ScanAgent.start();
            } else {
                String msg = "scanAgentInterface.isRunning, refresh progress";
                Utils.logSevereTagged(logTag, msg);
                // The running scan republishes its progress so this new instance's subscribers can
                // catch up.
                app.scan3.ScanAgent.scanLock.current().publishProgress();
            }

            // Checked again after the start attempt. If the agent is still inactive, status 2 is
            // published so listeners are not left waiting for progress.
            if (!ScanAgent.isActive()) {
                com.google.android.gms.internal.measurement.a_2.p(2, "status");
                app.scan3.ScanAgent.scanLock.current().publishStatus(2);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Logs the selected item id and leaves all handling to the superclass.
        final String sMarker = "onOptionsItemSelected" + item.getItemId();
        Utils.logSevereTagged(logTag, sMarker);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRestart() {
        final String restartMarker = "onRestart:" + shouldOpenFixPage;

        Utils.logSevereTagged(logTag, restartMarker);

        super.onRestart();
        // The flag was set by finishScanAndNavigate while the app was in the background. This
        // screen is finished after the start, so its value does not carry over.
        if (shouldOpenFixPage) {
            Intent itFix = new Intent(DeviceScanActivity.this, MitaRixActivity.class);
            itFix.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            itFix.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(itFix);
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the reads in onCreate.
        outState.putBoolean("is_waiting_cancel", this.isWaitingCancel);
        outState.putBoolean("is_running", this.isRunning);
        outState.putBoolean("is_stop_scan", this.isStopScan);
        outState.putBoolean("is_cancel_scan", isCancelScan);
        outState.putInt("num_risk", riskNum);
        outState.putInt("malware_num", malwareNum);
        outState.putInt("privacy_num", privacyNum);
        outState.putInt("scanned_file_num", scannedFileNum);
        // Always true, so any recreation from this bundle takes the showHealthCheckResult path.
        outState.putBoolean("is_rotate", true);

        final String loggingMarker = "onSaveInstanceState, IsWaitingCancel: " + isWaitingCancel;
        Utils.logSevereTagged(logTag, loggingMarker);
    }

    public final void showWaitingDialog() {
        // Returns early when a dialog already exists, so repeated onResume calls do not stack
        // dialogs.
        if (progressDialog != null) {
            return;
        }

        // Setting the flag here keeps it saved across recreation, so onResume shows the dialog
        // again until a final status clears the flag.
        this.isWaitingCancel = true;
        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        // Not cancelable; the key listener with argument 6 is attached for key presses while the
        // dialog is up.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogBackKeyListener(6));
        // Exceptions from show() are caught and ignored. The field still holds the dialog, so
        // onPause or finishScanAndNavigate will try to dismiss it.
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
    }
}
