/*
 * Walks the user through an ordered list of SensorStatsWrapper entries, chosen in onCreate from
 * the "is_source" intent extra. Each onResume calls checkPermissions, which marks every entry
 * granted (state 2) or missing (state 1) and, through recordPosition, stores the first missing
 * index in lastPos; the progress circle and the button follow from those states. gotoSystemSetting
 * opens the step for the entry at currentPos. Results return through onRequestPermissionsResult
 * and onActivityResult, which recheck and continue. The fromSettings flag tells onResume that a
 * step has just returned, and onDestroy reports which entry still blocks.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AllowPermissionsAdapter;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleEventObserver;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsavio.landedor_sdk.util.ReceiverUtils;
import com.pelsavio.socialprivacyscanner.view.DialogClickListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.Login4AntiThief;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.AdviceUninstallResult;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanDetailActivity;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanningResultActivity;
import com.pelsavio.tmmssuite.consumer.scanner.ui.CirclePermission;
import com.pelsavio.tmmssuite.consumer.tutorial.BackgroundView;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;
import com.pelsavio.tmmssuite.tracker.TrackerHelper;

import app.listener.AnimatorCallbackListener;
import app.ui.click.ApkDeleteFragment;
import app.AppContextHolder;
import app.DeviceUtils;
import app.Utils;
import applock.AppLockCallback;
import app.calls.CallBlockUtil;
import app.callblock.CallBlockStore;
import app.ui.click2.DebouncedClickListener;
import consent.PermissionFragment;
import dialog.AlertDialogBuilder;
import enums.OrdinalMapper;
import events.EventBus;
import events.CoroutineScopes;
import app.misc2.NotificationHelper;
import app.hub.flags.HubPrefs;
import location.LocationHelper;
import app.security.SecurityUtils;
import evrivo.CommonUtils;
import prefs.AppPrefs;
import app.notify.SecurityUtil;
import app.config.AppUtils;
import app.config.AppPermissionUtils;
import settings.AppSettings;

import java.io.File;
import java.util.ArrayList;

/**
 * All wizard state lives in instance fields, and nothing here writes it to a saved-instance
 * bundle, so a recreated activity rebuilds the list from its intent in onCreate and starts again
 * from the first missing entry.
 */
public class AllowPermissionsActivity extends TrackedActivity {
    public static final String TAG = SecurityUtils.getLogTag(AllowPermissionsActivity.class);
    public TextView descView;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the main thread's
     * looper; onResume uses it to post the automatic next-step PermissionTask after a delay of
     * 1000 ms.
     */
    public Handler handler;
    public ListView resultList;
    public CirclePermission circleView;
    public Button allowButton;
    public BackgroundView backgroundView;
    public LinearLayout animationHint;
    public LottieAnimationView animationView;
    /**
     * Registered in onCreate for the close-system-dialogs, screen-on and screen-off broadcasts and
     * unregistered in onDestroy; the two calls must stay paired, because unregisterReceiver throws
     * for a receiver that is not registered.
     */
    public final ScreenStateReceiver receiver = new ScreenStateReceiver(this, 0);
    /**
     * Built from this activity in onCreate; onResume calls notifyDataSetChanged after every
     * recheck so the rows redraw with the new entry states.
     */
    public AllowPermissionsAdapter adapter;
    /**
     * Index of the first missing entry found by the most recent checkPermissions. It starts at 0,
     * and when nothing is missing it keeps its earlier value.
     */
    public int lastPos;
    /**
     * Index that gotoSystemSetting reads. Callers copy lastPos into it just before each step, and
     * onResume reads it after a return to see whether that step succeeded.
     */
    public int currentPos;
    /**
     * Raw list whose order is the order of the steps; null until onCreate fills it, and every
     * reader casts each element to SensorStatsWrapper.
     */
    public ArrayList permissions = null;
    /**
     * Value of the "is_source" extra. It picks the entry list, the description and icon, where
     * onActivityResult hands back a picked folder, and which path onResume takes once everything
     * is granted. It may be null.
     */
    public String source;
    /**
     * True while at least one entry is missing after onResume; false once all are granted, or
     * after onDestroy.
     */
    public boolean active = true;
    /**
     * Set when a step has come back (folder grant in onActivityResult, device admin detection in
     * checkPermissions, backToActivity) and cleared at the start of gotoSystemSetting. onResume
     * uses it to choose between advancing automatically and just showing the Allow button.
     */
    public boolean fromSettings = false;
    /**
     * Guards onResume so that the background PermissionTask(this, 3) thread is started only once
     * per activity instance.
     */
    public boolean threadStarted = false;
    public boolean locationEnabling = false;
    /**
     * These four flags snapshot feature states in onCreate, so that onDestroy reports telemetry
     * only for features that were off on entry and are on at exit.
     */
    public boolean webGuardInitial = false;
    public boolean wifiCheckerInitial = false;
    public boolean preInstallInitial = false;
    public boolean evriVoInitial = false;
    /**
     * Main-looper handler used for the delayed accessibility step. Its queue is emptied before
     * each new post and in onDestroy, so a pending step cannot run after the activity is gone.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Latch for recordPosition: while it is true, later missing entries do not overwrite lastPos.
     * checkPermissions clears it when it finishes.
     */
    public boolean positionPending = false;
    /**
     * Set after the device admin request starts. Once the admin entry passes in checkPermissions,
     * the flag is turned into fromSettings exactly once.
     */
    public boolean deviceAdminPending = false;
    /**
     * Drawable id shown in the circle; each source case in onCreate may overwrite this default.
     */
    public int iconRes = 2131231471;
    /**
     * Counts passes through the Android 12 coarse-only branch of request code 3. Any nonzero count
     * sends the user to app settings instead of asking again.
     */
    public int locationAskCount = 0;

    /**
     * Container that is made visible to host the PermissionFragment for entry type 21.
     */
    public FrameLayout fragmentContainer;
    /**
     * Observer currently attached to the PermissionFragment; that observer clears this field
     * itself after the fragment's first ON_RESUME.
     */
    public LifecycleEventObserver lifecycleObserver = null;

    /**
     * Handles request 20, the document-tree picker started for entry type 13, and request 101. The
     * two blocks run in sequence, so a request-20 result also reaches the second block's else
     * branch.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                Intent intent;
                // For the scan and apk-manager sources, the picked tree URI is handed back to the
                // caller as the "uri" extra with RESULT_OK, and the activity finishes. The class
                // set on the result Intent only names a component; the result still goes to
                // whichever caller started this activity.
                switch (source) {
                    case "from_scan_advice":
                        intent = new Intent(this, AdviceUninstallResult.class);
                        intent.putExtra("uri", data.getData().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case "from_scan_detail":
                        intent = new Intent(this, ScanDetailActivity.class);
                        intent.putExtra("uri", data.getData().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case "from_scan_result":
                        intent = new Intent(this, ScanningResultActivity.class);
                        intent.putExtra("uri", data.getData().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case "from_apk_manager":
                        String treeUri = "apk manager treeUri:" + data.getData().toString();
                        Utils.logSevereTagged(TAG, treeUri);
                        intent = new Intent(this, ApkDeleteFragment.class);
                        intent.putExtra("uri", data.getData().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default: {
                        // For all other sources, a lasting grant is kept on the picked tree and
                        // recorded in AppPrefs, which checkPermissions case 12 reads.
                        Uri treeObj = data.getData();
                        if (treeObj != null) {
                            // getPath is split on ":", and Java's split drops a trailing empty
                            // part. So "/tree/ABCD-1234:" gives one part and is accepted, while
                            // "/tree/primary:Download" gives two parts and is skipped.
                            String[] paths = treeObj.getPath().split(":");
                            if (paths.length <= 1 && !paths[0].equals("primary")) {
                                // Only the read and write grant bits of the returned intent are
                                // kept, because takePersistableUriPermission accepts just those.
                                final int takeFlags = data.getFlags()
                                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                getContentResolver().takePersistableUriPermission(treeObj, takeFlags);

                                AppPrefs.setExternalAccess(true);
                                AppPrefs.setExternalUri(treeObj.toString());

                                // Marks the step as returned, so the next onResume checks the
                                // entry at currentPos and moves on.
                                fromSettings = true;
                            }
                        }
                    }
                }
            }
        }
        // On RESULT_OK for request 101, the list is rechecked and the next missing entry, now
        // copied into currentPos, is started.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                checkPermissions();
                currentPos = lastPos;
                gotoSystemSetting();
            }
        } else if (!fromSettings) {
            // Any other request code, including 20, shows the SD card hint dialog unless a tree
            // grant above has just set fromSettings.
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.setTitle(R.string.key_the_sdcard);
            alertDialogBuilder.setMessage(R.string.permission_sdcard_hint);
            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogClickListener(28));
            alertDialogBuilder.create().show();
        }
    }

    /**
     * Binds the views, builds the entry list for the source, sets up the adapter and the button,
     * registers the screen receiver and snapshots feature states. The list must exist before
     * onResume, which reads it without a null check.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.logSevereTagged(TAG, "onCreate");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.allow_permission_layout);
        getSupportActionBar().setTitle(R.string.permissions_dialog_title_grant);

        // The no-argument Handler binds to the calling thread's looper, which here is the main
        // thread.
        handler = new Handler();
        descView = (TextView) findViewById(R.id.tv_permission_desc);
        resultList = (ListView) findViewById(R.id.listview_result_item);
        circleView = (CirclePermission) findViewById(R.id.circleview_feature);
        allowButton = (Button) findViewById(R.id.btn_allow);
        animationHint = (LinearLayout) findViewById(R.id.ll_animation_hint);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        backgroundView = (BackgroundView) findViewById(R.id.v_background);
        fragmentContainer = (FrameLayout) findViewById(R.id.fraud_buster_frag_container);
        backgroundView.setMaskColor(Color.WHITE);
        // (int)(255 * 0.95f) gives 242 out of 255, so the white mask is nearly opaque.
        int white70 = (int) (255 * 0.95f);
        backgroundView.setMaskAlpha(white70);
        animationView.addAnimatorListener(new AnimatorCallbackListener(this, 3));

        permissions = new ArrayList();
        // Read only here. onNewIntent does not replace the intent, so later deliveries change
        // neither the source nor the list.
        source = getIntent().getStringExtra("is_source");
        // With an empty or unknown source the list stays empty. onResume then finds nothing
        // missing, hides the button and plays the completion animation, and onDestroy skips its
        // report.
        if (!TextUtils.isEmpty(source)) {
            switch (source) {
                case "from_parental_control_web_filter":
                    descView.setText(R.string.permission_parental_control_desc);
                    iconRes = 2131231359;
                    // Each case picks the description text, the circle icon and the entries. The
                    // entries are filled in the order written, either through a_2.q with the shown
                    // number and the list, or by adding a new SensorStatsWrapper directly.
                    com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(4, permissions);
                    permissions.add(new SensorStatsWrapper(2));
                    break;
                case "from_parental_control_app_lock":
                    descView.setText(R.string.permission_parental_control_desc);
                    iconRes = 2131231359;
                    com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    permissions.add(new SensorStatsWrapper(2));
                    break;
                case "from_wifi_checker":
                    descView.setText(R.string.permission_wifi_checker_desc);
                    iconRes = 2131231478;
                    // The wifi checker entries are added only on Android 6.0 (API 23) and later.
                    // On older versions this source ends with an empty list and completes at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.google.android.gms.internal.measurement.a_2.q(9, permissions);
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    break;
                case "from_collect_log":
                    descView.setText(R.string.permission_collect_log_desc);
                    iconRes = 2131231470;
                    // isNewDevice chooses between 16 and 7. In gotoSystemSetting, type 16 leads to
                    // the all-files access screen, and only on new devices; type 7 leads to a
                    // WRITE_EXTERNAL_STORAGE request.
                    permissions.add(new SensorStatsWrapper(DeviceUtils.isNewDevice() ? 16 : 7));
                    break;
                case "from_app_freeze":
                    descView.setText(R.string.app_freeze_general_permissions_title);
                    iconRes = R.drawable.ico_app_freeze;
                    com.google.android.gms.internal.measurement.a_2.q(4, permissions);
                    // These two extra entries need a version strictly above M, that is API 24 and
                    // later.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        com.google.android.gms.internal.measurement.a_2.q(2, permissions);
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    break;
                case "from_remote_wipe":
                    permissions.add(new SensorStatsWrapper(12));
                    iconRes = 2131231365;
                    descView.setText(R.string.permission_LDP_desc);
                    break;
                case "from_security_scan":
                    // On devices that are not legacy this source adds nothing, so the wizard
                    // completes at once.
                    if (DeviceUtils.isLegacyDevice()) {
                        permissions.add(new SensorStatsWrapper(1));
                    }
                    break;
                case "from_content_shield":
                    descView.setText(R.string.permission_content_shield_desc);
                    iconRes = 2131231363;
                    if (DeviceUtils.isLegacyDevice()) {
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    com.google.android.gms.internal.measurement.a_2.q(4, permissions);
                    break;
                case "from_ldp":
                    descView.setText(R.string.permission_LDP_desc);
                    iconRes = 2131231365;
                    permissions.add(new SensorStatsWrapper(11));
                    // The extra entry is added when the AppUtils flag is off or the device is
                    // legacy; "from_check_permission_notification" uses the same rule.
                    if (!AppUtils.isFlagEnabled() || DeviceUtils.isLegacyDevice()) {
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    com.google.android.gms.internal.measurement.a_2.q(12, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(3, permissions);
                    permissions.add(new SensorStatsWrapper(2));
                    break;
                case "from_memory_card":
                case "from_app_manager_apk":
                    permissions.add(new SensorStatsWrapper(DeviceUtils.isNewDevice() ? 16 : 7));
                    // Both sources share the storage entry; only the text and the icon depend on
                    // which of them started the activity.
                    if (!source.equals("from_app_manager_apk")) {
                        descView.setText(R.string.permission_memory_card_desc);
                        iconRes = 2131231477;
                    } else {
                        descView.setText(R.string.permission_app_manager_desc);
                        iconRes = 2131231358;
                    }
                    break;
                case "from_system_tuner":
                    descView.setText(R.string.permission_system_tuner_desc);
                    iconRes = 2131231364;
                    com.google.android.gms.internal.measurement.a_2.q(4, permissions);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        com.google.android.gms.internal.measurement.a_2.q(2, permissions);
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    com.google.android.gms.internal.measurement.a_2.q(6, permissions);
                    break;
                case "from_apk_manager":
                case "from_scan_detail":
                case "from_scan_advice":
                case "from_scan_result":
                    descView.setText(R.string.permission_security_scan_desc);
                    iconRes = 2131231477;
                    permissions.add(new SensorStatsWrapper(DeviceUtils.isNewDevice() ? 16 : 7));
                    int mode = AppUtils.mode;
                    File[] filesDirs = AppContextHolder.context.getExternalFilesDirs(null);
                    // more than one external files dir means a removable SD card is present
                    if (filesDirs != null && filesDirs.length > 1) {
                        com.google.android.gms.internal.measurement.a_2.q(13, permissions);
                    }
                    break;
                case "from_pre_install":
                    descView.setText(R.string.permission_pre_install_desc);
                    iconRes = 2131231474;
                    com.google.android.gms.internal.measurement.a_2.q(4, permissions);
                    // Here the extra entry needs a version strictly above N, that is API 25 or
                    // later.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    break;
                case "from_notification_scan":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    com.google.android.gms.internal.measurement.a_2.q(15, permissions);
                    descView.setText(R.string.security_scan_permission_tip);
                    iconRes = R.drawable.ico_hook;
                    break;
                case "from_call_block":
                    String manufacturerName = DeviceUtils.hostTag;
                    // On Android 10 (API 29) and later the list starts with 17. Earlier versions
                    // instead get 1, placed after 18, so the step order differs by version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        com.google.android.gms.internal.measurement.a_2.q(17, permissions);
                    }
                    com.google.android.gms.internal.measurement.a_2.q(19, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(6, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(18, permissions);
                    if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    com.google.android.gms.internal.measurement.a_2.q(20, permissions);
                    descView.setText(R.string.callblock_permission_desc);
                    iconRes = 2131231368;
                    break;
                case "from_fraud_buster":
                    descView.setText(R.string.fraud_buster_permission_desc_new);
                    iconRes = 2131231368;
                    com.google.android.gms.internal.measurement.a_2.q(4, permissions);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.google.android.gms.internal.measurement.a_2.q(8, permissions);
                    }
                    break;
                case "from_grant_all":
                    // CallBlock
                    if (HubPrefs.isIncludingCallblock()) {
                        // The four call-block entries are added only when HubPrefs includes call
                        // block. The rest of the list is fixed, and new devices get 16 appended
                        // last.
                        com.google.android.gms.internal.measurement.a_2.q(17, permissions);
                        com.google.android.gms.internal.measurement.a_2.q(19, permissions);
                        com.google.android.gms.internal.measurement.a_2.q(6, permissions);
                        com.google.android.gms.internal.measurement.a_2.q(18, permissions);
                    }
                    com.google.android.gms.internal.measurement.a_2.q(20, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(8, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(11, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(2, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(12, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(4, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(15, permissions);
                    permissions.add(new SensorStatsWrapper(3));
                    if (DeviceUtils.isNewDevice()) {
                        permissions.add(new SensorStatsWrapper(16));
                    }
                    break;
                case "from_pay_guard":
                    // From API 23 both the leading and the trailing entries are added; older
                    // versions get only the two middle ones.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.google.android.gms.internal.measurement.a_2.q(10, permissions);
                    }
                    com.google.android.gms.internal.measurement.a_2.q(4, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(2, permissions);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    descView.setText(R.string.permission_evrivo_desc);
                    iconRes = 2131231489;
                    break;
                case "from_check_permission_notification":
                    // hasRequiredPermission is read twice. A true result adds 11 first and 3
                    // later; a false result adds 10 and no 3.
                    if (TrackerHelper.hasRequiredPermission()) {
                        permissions.add(new SensorStatsWrapper(11));
                    } else {
                        permissions.add(new SensorStatsWrapper(10));
                    }

                    if (TrackerHelper.hasRequiredPermission()) {
                        com.google.android.gms.internal.measurement.a_2.q(3, permissions);
                    }
                    if (!AppUtils.isFlagEnabled() || DeviceUtils.isLegacyDevice()) {
                        com.google.android.gms.internal.measurement.a_2.q(1, permissions);
                    }
                    com.google.android.gms.internal.measurement.a_2.q(4, permissions);
                    com.google.android.gms.internal.measurement.a_2.q(2, permissions);
                    permissions.add(new SensorStatsWrapper(15));
                    break;
                case "from_app_manager_freq":
                    com.google.android.gms.internal.measurement.a_2.q(2, permissions);
                    iconRes = 2131231358;
                    descView.setText(R.string.permission_app_manager_desc);
                    break;
                default:
                    break;
            }
        }

        // The icon starts at half scale; onResume redraws it at full scale once every entry is
        // granted.
        circleView.setIcon(this, iconRes, 0.50f);
        adapter = new AllowPermissionsAdapter(this);
        resultList.setAdapter(adapter);

        // The click handler is LinkTextClickListener with code 0, wrapped in
        // DebouncedClickListener.
        allowButton.setOnClickListener(new DebouncedClickListener(new LinkTextClickListener(this, 0)));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // On API 33 and later registration goes through ReceiverUtils; older versions call
        // registerReceiver directly. onDestroy unregisters in either case.
        if (Build.VERSION.SDK_INT >= 33) {
            ReceiverUtils.registerReceiver(this, receiver, intentFilter);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        // Snapshots taken before any step runs; onDestroy compares them with the states at exit.
        wifiCheckerInitial = NotificationHelper.isWifiCheckerOn(this);
        webGuardInitial = AppSettings.isWtpEnabled();
        preInstallInitial = NotificationHelper.isPreInstallScanOn(this);
        evriVoInitial = CommonUtils.hasLocationPermission(this);
    }

    /**
     * Reports the outcome and fires telemetry for features switched on during the visit. It then
     * clears the main handler queue, unregisters the receiver and posts an AppLockCallback event
     * on the event bus.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Utils.logSevereTagged(TAG, "onDestroy");
        // An empty or never-filled list skips both the report and the telemetry.
        if (permissions != null && !permissions.isEmpty()) {
            int permissionsSize = permissions.size();
            int totalRefused = 0;
            int position = 0;
            String type = null;
            // Counts every entry that is not in state 2 and keeps the type name and index of the
            // first one. Example: states [2, 1, 1] give totalRefused 2 and position 1.
            for (int i = 0; i < permissionsSize; i++) {
                SensorStatsWrapper permissionWrapper = (SensorStatsWrapper) permissions.get(i);
                if (permissionWrapper.state != 2) {
                    totalRefused++;
                    if (type == null) {
                        type = com.google.android.gms.internal.measurement.a_2.x(permissionWrapper.type);
                        position = i;
                    }
                }
            }

            StringBuilder builder = new StringBuilder();
            builder.append("TMMS_ALLOW_P, ");
            builder.append("source:");
            builder.append(source);
            if (type != null) {
                builder.append(" onDestroy, ");
                builder.append("blocked by permission: ");
                builder.append(type);
                builder.append(" totalBlock:");
                builder.append(totalRefused);
                builder.append(" index:");
                // The log shows the index 1-based, so the example above logs index:2, while
                // trackBlockedPermission receives the 0-based position 1.
                builder.append(position + 1);
                Utils.logSevere(builder.toString());

                FireBaseTracker.getInstance(this).trackBlockedPermission(source, type, position, totalRefused);
            } else {
                builder.append(" onDestroy, All Permissions Granted");
                Utils.logSevere(builder.toString());

                // When everything is granted, the report uses type "none", position -1 and count
                // 0.
                FireBaseTracker.getInstance(this).trackBlockedPermission(source, "none", -1, 0);
            }

            // Each telemetry call fires only when the feature is on now and was off in onCreate,
            // so a feature that was already on at entry is not reported again.
            if (NotificationHelper.isWifiCheckerOn(this) && !wifiCheckerInitial) {
                TelemetryCollectionManager.wifiCheckerOn();
            }
            if (AppSettings.isWtpEnabled() && !webGuardInitial) {
                TelemetryCollectionManager.webGuardOn();
            }
            if (NotificationHelper.isPreInstallScanOn(this) && !preInstallInitial) {
                TelemetryCollectionManager.preInstallScanOn();
            }
            if (CommonUtils.hasLocationPermission(this) && !evriVoInitial) {
                TelemetryCollectionManager.evriVoOn();
            }
        }

        // Drops a pending delayed accessibility step, so it cannot run after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        active = false;
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        EventBus.post(CoroutineScopes.getEventBus(), new AppLockCallback());
    }

    /**
     * Each case checks whether its permission is now held. If it is, the case breaks out to the
     * shared continuation at the end; otherwise it handles the denial and returns. Denial handling
     * uses keys in DetectionTask.mmkv ending in "_dnaa_first_time", with a default of true. A
     * permanent denial first flips its key to false, and a later permanent denial sends the user
     * to the app details settings page.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (AppPermissionUtils.hasPermission(this,
                        Manifest.permission.CALL_PHONE)) {
                    //使用应用的核心功能
                    break;
                } else {
                    boolean para = false;
                    // A denial counts as permanent only when the first result is denied and
                    // Android no longer offers a rationale, as happens after the user chose not to
                    // be asked again. An empty grantResults array, which Android reports when the
                    // request is interrupted, is never treated as a denial.
                    if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        para = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.CALL_PHONE);
                    }

                    if (para) {
                        // "不再询问和"不允许"被反复点？
                        if (!DetectionTask.mmkv.decodeBool("phone_dnaa_first_time", true)) {
                            gotoAppDetailSetting(this);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_toast_phone), Toast.LENGTH_LONG).show();
                        }
                        // 更新值表明申请过一次
                        DetectionTask.mmkv.encode("phone_dnaa_first_time", false);
                    }
                }
                return;
            case 2:
                // Request 2 covers camera, phone and, on older devices, storage. The entry also
                // needs location services on, so granting every permission while location is off
                // still takes the else branch.
                if (AppPermissionUtils.hasPhoneAndCameraPermissions(this) && LocationHelper
                        .isLocationEnabled()) {
                    break;
                } else {
                    boolean location = false;
                    boolean phone = false;
                    boolean camera = false;
                    boolean write = false;
                    if (!AppPermissionUtils.hasPhoneAndCameraPermissions(this)) {
                        // Walks only as far as both arrays reach, so an empty or shorter
                        // grantResults array simply ends the loop early.
                        int size = Math.min(permissions.length, grantResults.length);
                        for (int i = 0; i < size; i++) {
                            String permission = permissions[i];
                            // check if user denied the permission and has not checked the "不再询问"
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                            permission)) {
                                switch (permission) {
                                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                                    case Manifest.permission.ACCESS_FINE_LOCATION:
                                        location = true;
                                        break;
                                    case Manifest.permission.READ_PHONE_STATE:
                                    case Manifest.permission.CALL_PHONE:
                                        phone = true;
                                        break;
                                    case Manifest.permission.CAMERA:
                                        camera = true;
                                        break;
                                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                        write = true;
                                        break;
                                }
                            }
                        }

                        boolean para = false;
                        // New devices ignore a storage denial, since their request 2 leaves out
                        // WRITE_EXTERNAL_STORAGE.
                        if (DeviceUtils.isNewDevice()) {
                            para = camera || phone || location;
                        } else {
                            para = camera || write || phone || location;
                        }
                        if (para) {
                            boolean para2 = false;
                            // Settings opens when any of the relevant keys was already flipped,
                            // not only the keys of the permissions denied now. Example: if camera
                            // was flipped on an earlier visit and phone is permanently denied now,
                            // settings still opens.
                            if (DeviceUtils.isNewDevice()) {
                                para2 = !DetectionTask.mmkv
                                                .decodeBool("camera_dnaa_first_time", true)
                                        || !DetectionTask.mmkv
                                                .decodeBool("location_dnaa_first_time",
                                                        true)
                                        || !DetectionTask.mmkv
                                                .decodeBool("phone_dnaa_first_time", true);
                            } else {
                                para2 = !DetectionTask.mmkv
                                                .decodeBool("camera_dnaa_first_time", true)
                                        || !DetectionTask.mmkv
                                                .decodeBool("location_dnaa_first_time",
                                                        true)
                                        || !DetectionTask.mmkv
                                                .decodeBool("phone_dnaa_first_time", true)
                                        || !DetectionTask.mmkv
                                                .decodeBool("storage_dnaa_first_time",
                                                        true);
                            }
                            // "不再询问和"不允许"被反复点？
                            if (para2) {
                                gotoAppDetailSetting(this);
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(
                                                R.string.permission_toast_3),
                                        Toast.LENGTH_LONG).show();
                            }
                            // 更新值表明申请过一次
                            if (camera) {
                                // Only the keys of the permissions permanently denied in this
                                // result are flipped.
                                DetectionTask.mmkv.encode(
                                        "camera_dnaa_first_time", false);
                            }
                            if (write) {
                                DetectionTask.mmkv.encode(
                                        "storage_dnaa_first_time", false);
                            }
                            if (phone) {
                                DetectionTask.mmkv.encode("phone_dnaa_first_time",
                                        false);
                            }
                            if (location) {
                                DetectionTask.mmkv.encode(
                                        "location_dnaa_first_time", false);
                            }
                        }
                    } else {
                        // Phone and camera are held, so the remaining gap is location services,
                        // which showEnableLocationHint asks to turn on.
                        if (!LocationHelper.isLocationEnabled()) {
                            showEnableLocationHint();
                        }
                    }
                }
                return;
            case 3:
                // Request 3 comes from requestLocationPermission. Holding fine location resets the
                // "precise_location_req_count" counter to 0.
                boolean locationPermissionsGranted = AppPermissionUtils.hasPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (locationPermissionsGranted) {
                    DetectionTask.mmkv.encode("precise_location_req_count", 0);
                }
                int androidVersion = Build.VERSION.SDK_INT;
                // This branch applies only on Android 12 (API 31) exactly, with coarse but not
                // fine location held. If a rationale is available or this branch already ran, the
                // user goes to app settings with a location toast; otherwise fine location is
                // requested once more. locationAskCount rises either way, so a second pass always
                // goes to settings.
                if (androidVersion == Build.VERSION_CODES.S && !AppPermissionUtils
                        .hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        && AppPermissionUtils.hasPermission(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) || locationAskCount != 0) {
                        gotoAppDetailSetting(this);
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(
                                        R.string.permission_toast_location),
                                Toast.LENGTH_LONG).show();
                    } else {
                        requestLocationPermission();
                    }
                    locationAskCount++;
                } else if
                (AppPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        LocationHelper.isLocationEnabled()) {
                    // Fine location is held and location services are on, so control falls through
                    // to the shared continuation.
                    break;
                } else {
                    if (!AppPermissionUtils.hasPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Android 12 or later, targeting API 31 or later, with coarse location
                        // held: a dialog explains why precise location is needed, and its OK
                        // button uses LocationDialogListener with code 0. Because API 31 with
                        // coarse-only location is caught above, this branch is reached on API 32
                        // and later.
                        if (androidVersion >= Build.VERSION_CODES.S && getApplicationContext() != null
                                && getApplicationContext().getApplicationInfo() != null
                                && getApplicationContext().getApplicationInfo().targetSdkVersion
                                        >= Build.VERSION_CODES.S &&
                                // android 12, precise location is disabled, coarse location is granted
                                AppPermissionUtils.hasPermission(this,
                                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            AlertDialogBuilder alertDialogBuilder =
                                    new AlertDialogBuilder(this);
                            alertDialogBuilder.customTitle = null;
                            alertDialogBuilder.message = getString(
                                    R.string.precise_location_request_again,
                                    getString(R.string.precise_location));
                            alertDialogBuilder.setPositiveButton(R.string.ok,
                                    new LocationDialogListener(this, 0));

                            alertDialogBuilder.create().show();
                        } else {
                            boolean deny = false;
                            // Otherwise the same two-stage permanent-denial rule as request 1
                            // applies, keyed by "location_dnaa_first_time".
                            if (grantResults.length != 0
                                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                                deny = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.ACCESS_FINE_LOCATION);
                            }

                            if (deny) {
                                //"不再询问"和"不允许"被反复点？
                                if (!DetectionTask.mmkv.decodeBool("location_dnaa_first_time", true)) {
                                    gotoAppDetailSetting(this);
                                    Toast.makeText(getApplicationContext(),
                                            getResources().getString(
                                                    R.string.permission_toast_location),
                                            Toast.LENGTH_LONG).show();
                                }

                                // 更新值表明申请过一次
                                DetectionTask.mmkv.encode("location_dnaa_first_time", false);
                            }
                        }
                    } else {
                        // Fine location is held but location services are off, so the user is
                        // asked to turn them on.
                        if (!LocationHelper.isLocationEnabled()) {
                            showEnableLocationHint();
                        }
                    }
                }
                return;
            case 4:
                // A camera denial flips "camera_dnaa_first_time"; on a repeat it opens settings
                // without a toast, unlike the phone case.
                if (AppPermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                    //使用应用的核心功能
                    break;
                } else {
                    boolean keyDenied = false;
                    boolean camera = false;
                    if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        keyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.CAMERA);
                    }

                    if (keyDenied) {
                        // "不再询问和"不允许"被反复点？
                        camera = true;
                        if (!DetectionTask.mmkv.decodeBool("camera_dnaa_first_time", true)) {
                            gotoAppDetailSetting(this);
                        }
                    }

                    //更新值表明申请过一次
                    if (camera) {
                        DetectionTask.mmkv.encode("camera_dnaa_first_time", false);
                    }
                }
                return;
            case 5:
                if (AppPermissionUtils.hasPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //使用应用的核心功能
                    break;
                } else {
                    boolean keyDenied = false;
                    boolean write = false;
                    if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        keyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if (keyDenied) {
                        // "不再询问和"不允许"被反复点？
                        write = true;
                        // On a repeat permanent denial, the toast text depends on source: the
                        // app-manager, memory-card and log-collection sources get the storage
                        // text, and all others get the generic one.
                        if (!DetectionTask.mmkv.decodeBool("storage_dnaa_first_time", true)) {
                            gotoAppDetailSetting(this);
                            if (!TextUtils.isEmpty(source) &&
                                    (source.equals("from_app_manager_apk") ||
                                            source.equals("from_memory_card") ||
                                            source.equals("from_collect_log"))) {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(
                                                R.string.permission_toast_storage),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(
                                                R.string.permission_toast_3),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    if (write) {
                        // 更新值表明申请过一次
                        DetectionTask.mmkv.encode("storage_dnaa_first_time", false);
                    }
                }
                return;
            case 6:
                if (AppPermissionUtils.hasPermission(this,
                        Manifest.permission.READ_SMS)
                        && AppPermissionUtils.hasPermission(this,
                                Manifest.permission.RECEIVE_SMS)) {
                    //使用应用的核心功能
                    break;
                } else {
                    boolean denied = false;
                    // Unlike the other cases, a denial anywhere in the whole result counts here,
                    // but the rationale check then looks only at READ_SMS.
                    for (int i : grantResults) {
                        if (i == PackageManager.PERMISSION_DENIED) {
                            denied = true;
                            break;
                        }
                    }
                    boolean sms = false;
                    // Check if the permission is denied and has not selected don't ask again
                    if (denied) {
                        sms = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_SMS);
                    }

                    if (sms) {
                        // "不再询问"和"不允许"被反复点？
                        if (!DetectionTask.mmkv.decodeBool("sms_dnaa_first_time", true)) {
                            gotoAppDetailSetting(this);
                        }

                        // 更新值表明申请过一次
                        DetectionTask.mmkv.encode("sms_dnaa_first_time", false);
                    }
                }
                return;
            case 7:
                // The call log follows the same two-stage rule, keyed by
                // "calllog_dnaa_first_time", and opens settings without a toast.
                if (AppPermissionUtils.hasPermission(this, Manifest.permission.READ_CALL_LOG)) {
                    //使用应用的核心功能
                    break;
                } else {
                    boolean deny = false;
                    boolean record = false;
                    if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        deny = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_CALL_LOG);
                    }

                    if (deny) {
                        // "不再询问和"不允许"被反复点？
                        record = true;
                        if (!DetectionTask.mmkv.decodeBool("calllog_dnaa_first_time", true)) {
                            gotoAppDetailSetting(this);
                        }
                    }

                    //更新值表明申请过一次
                    if (record) {
                        DetectionTask.mmkv.encode("calllog_dnaa_first_time", false);
                    }
                }
                return;
            case 8:
                // Contacts follow the same two-stage rule, keyed by "contact_dnaa_first_time".
                if (AppPermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    // use core functions of the app
                    break;
                } else {
                    boolean deny = false;
                    boolean record = false;
                    if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        deny = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_CONTACTS);
                    }

                    if (deny) {
                        // "do not ask again" or "do not allow" is clicked?
                        record = true;
                        if (!DetectionTask.mmkv.decodeBool("contact_dnaa_first_time", true)) {
                            gotoAppDetailSetting(this);
                        }
                    }

                    // update value to indicate that it has been requested
                    if (record) {
                        DetectionTask.mmkv.encode("contact_dnaa_first_time", false);
                    }
                }
                return;
            case 236:
                // The notification permission follows the same two-stage rule, keyed by
                // "notification_dnaa_first_time".
                if (AppPermissionUtils.hasPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)) {
                    // proceed with the core functions of the application.
                    break;
                } else {
                    boolean denied = false;
                    boolean notification = false;
                    if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        denied = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.POST_NOTIFICATIONS);
                    }

                    if (denied) {
                        // check if the user clicked "Deny" or "Don't ask me again" repeatedly.
                        notification = true;
                        if (!DetectionTask.mmkv.decodeBool("notification_dnaa_first_time", true)) {
                            gotoAppDetailSetting(this);
                        }
                    }

                    // update the flag value to indicate that the permission has been requested once.
                    if (notification) {
                        DetectionTask.mmkv.encode("notification_dnaa_first_time", false);
                    }
                }
                return;
            default:
                // Unknown request codes are ignored without a recheck.
                return;
        }
        // the requested permission is granted, continue with the next missing one
        checkPermissions();
        // currentPos takes the freshly found first missing index. If nothing is missing, lastPos
        // still holds the index from an earlier check, and gotoSystemSetting is called for that
        // entry again.
        currentPos = lastPos;
        gotoSystemSetting();
    }

    /**
     * Rechecks every entry, updates the progress, decides whether to advance automatically after a
     * returned step, and runs the completion flow once nothing is missing. It runs on every return
     * from a settings screen or a prompt.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Utils.logSevereTagged(TAG, "onResume");
        checkPermissions();
        // allPermissionsGranted stays true when no entry is in state 1, and that includes an empty
        // list.
        boolean allPermissionsGranted = true;
        for (int i = 0; i < permissions.size(); i++) {
            SensorStatsWrapper permissionWrapper = (SensorStatsWrapper) permissions.get(i);
            if (permissionWrapper.state == 1) {
                allPermissionsGranted = false;
                break;
            }
        }

        //update progress
        int count = 0;
        // The progress counts missing entries, not granted ones.
        for (int i = 0; i < permissions.size(); i++) {
            SensorStatsWrapper permissionWrapper = (SensorStatsWrapper) permissions.get(i);
            if (permissionWrapper.state == 1) {
                count++;
            }
        }
        if (permissions.size() > 0) {
            // 360 * count is computed before the integer division, so 1 missing out of 3 gives 120
            // and 3 out of 4 give 270. An empty list is skipped, which avoids dividing by zero.
            circleView.setProgress((int) (360 * count / permissions.size()));
        }

        // After a returned step, currentPos still points at that step's entry, and it must be a
        // valid index here for the list lookup to succeed.
        if (fromSettings) {
            SensorStatsWrapper permissionWrapper = (SensorStatsWrapper) permissions.get(currentPos);
            // The step succeeded: the button is hidden and, if something is still missing,
            // currentPos moves to the next missing entry and PermissionTask(this, 1) is posted one
            // second later.
            if (permissionWrapper.state == 2) {
                // get permission already, go to next item
                allowButton.setVisibility(View.GONE);
                if (!allPermissionsGranted) {
                    currentPos = lastPos;
                    handler.postDelayed(new PermissionTask(this, 1), 1000);
                }
            } else {
                // Type 3 with phone and camera held but location services off counts as partly
                // done, and the wizard continues with PermissionTask(this, 2) after one second.
                if (permissionWrapper.type == 3 &&
                        AppPermissionUtils.hasPhoneAndCameraPermissions(
                                this) && !LocationHelper.isLocationEnabled()) {
                    allowButton.setVisibility(View.GONE);
                    if (!allPermissionsGranted) {
                        currentPos = lastPos;
                        handler.postDelayed(new PermissionTask(this, 2), 1000);
                    }
                } else {
                    // Otherwise the step did not succeed, and the user can retry through the Allow
                    // button.
                    allowButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without a returned step, currentPos is reset to the first missing entry and the
            // button is shown.
            currentPos = lastPos;
            allowButton.setVisibility(View.VISIBLE);
        }

        // Everything is granted: the activity is marked inactive, the button is hidden and the
        // icon is redrawn at full scale.
        if (allPermissionsGranted) {
            active = false;
            allowButton.setVisibility(View.GONE);
            circleView.setIcon(this, iconRes, 1.0f);
            // The anti-theft and parental-control sources need a signed-in account. Without one,
            // the user is sent to Login4AntiThief with the same source, and this activity
            // finishes.
            if (!TextUtils.isEmpty(source) && (source.equals("from_ldp") ||
                    source.equals("from_parental_control_app_lock") ||
                    source.equals("from_parental_control_web_filter")) &&
                    !NetworkJobManager.getInstance(this).isLogin()) {
                Intent intent = new Intent(this, Login4AntiThief.class);
                intent.putExtra("is_source", source);
                startActivity(intent);
                finish();
            } else {
                // The call-block source reports RESULT_OK to its caller and initialises call
                // blocking through CallBlockUtil.
                if (TextUtils.equals(source, "from_call_block")) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    CallBlockUtil.INSTANCE.initCallBlock();
                }

                // The isAnimating guard keeps repeated onResume calls from restarting the
                // completion animation. The 4000 ms ValueAnimator, running from 0 to 1, feeds
                // CompleteAnimationListener with code 0.
                if (!animationView.isAnimating()) {
                    backgroundView.setVisibility(View.VISIBLE);
                    animationView.setImageAssetsFolder("anim/permission/");
                    animationView.setAnimation("permission_complete.json");
                    animationView.setRepeatCount(0);
                    animationView.playAnimation();
                    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f)
                            .setDuration((long) (1000 * 4));
                    animator.addUpdateListener(
                            new CompleteAnimationListener(this, 0));
                    animator.start();
                }
            }
        } else {
            active = true;
        }

        adapter.notifyDataSetChanged();

        // The background PermissionTask(this, 3) thread is started on the first onResume only;
        // threadStarted is set true here and never reset in this class.
        if (!threadStarted) {
            Runnable runnable = new PermissionTask(this, 3);
            new Thread(runnable).start();
            threadStarted = true;
        }
    }

    /**
     * Sets every entry's state in list order: 2 when its check passes and 1 when it fails. The
     * first failing index is recorded into lastPos through recordPosition. Example: results [pass,
     * fail, fail] give states [2, 1, 1] and lastPos 1. The switch keys are the
     * OrdinalMapper.ordinal values of each type, not the raw type numbers that gotoSystemSetting
     * compares.
     */
    public final void checkPermissions() {
        // entries of a type not checked below keep the state of the previous entry
        int state = 1;
        for (int i = 0; i < permissions.size(); i++) {
            SensorStatsWrapper permissionWrapper = (SensorStatsWrapper) permissions.get(i);
            switch (OrdinalMapper.ordinal(permissionWrapper.type)) {
                case 0: // draw over other apps
                    if (AppPermissionUtils.canDrawOverlays(this)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 1: // access usage states.
                    if (AppPermissionUtils.hasUsageStatsPermission(this)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 2:
                    if (AppPermissionUtils.hasPhoneAndCameraPermissions(
                            this) && LocationHelper.isLocationEnabled()) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 3: // accessibility
                    if (AppPermissionUtils.isAccessibilityServiceOn()) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 5: { // call phone
                    boolean callGranted = false;
                    // Below API 26, CALL_PHONE alone is enough; from API 26, ANSWER_PHONE_CALLS is
                    // also required.
                    if (AppPermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                        String hostTag = DeviceUtils.hostTag;
                        callGranted = !(Build.VERSION.SDK_INT >= 26)
                                || AppPermissionUtils.hasPermission(this, Manifest.permission.ANSWER_PHONE_CALLS);
                    }
                    if (callGranted) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                }
                case 6: // storage
                    if (AppPermissionUtils.hasPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 7:
                    if (AppPermissionUtils.hasPermission(this, Manifest.permission.READ_SMS) &&
                            AppPermissionUtils.hasPermission(this, Manifest.permission.RECEIVE_SMS)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 9:
                case 10:
                case 8:
                    // Cases 8, 9 and 10 share one check: fine location held and location services
                    // on.
                    if (AppPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                            LocationHelper.isLocationEnabled()) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 11: // device admin rights.
                    if (androidx.work.t_2.i(this)) {
                        // When this entry passes after gotoSystemSetting started the device admin
                        // request, fromSettings is set so that onResume advances, and the pending
                        // flag is cleared so this happens only once.
                        if (deviceAdminPending) {
                            fromSettings = true;
                            deviceAdminPending = false;
                        }
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 12: // device external storage permission
                    if (AppPrefs.hasExternalAccess()) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 13: // device for notify to the system zen mode and DND policies.
                    if (AppPermissionUtils.hasNotificationPolicyAccess(this)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 14:
                    if (AppPermissionUtils.isNotificationListenerEnabled(this)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 15: // all files access
                    // On devices that are not new, this case leaves state untouched.
                    if (DeviceUtils.isNewDevice()) {
                        if (Environment.isExternalStorageManager()) {
                            state = 2;
                        } else {
                            recordPosition(i);
                            state = 1;
                        }
                    }
                    break;
                case 16:
                    if (AppPermissionUtils.isDefaultCallerHeld()) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 17:
                    if (AppPermissionUtils.hasPermission(this, Manifest.permission.READ_CALL_LOG)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 18:
                    if (AppPermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 19:
                    if (AppPermissionUtils.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                case 20:
                    // Reads the "saga_dcn_accepted" flag from CallBlockStore, with a default of
                    // false.
                    if (CallBlockStore.store.getBoolean("saga_dcn_accepted", false)) {
                        state = 2;
                    } else {
                        recordPosition(i);
                        state = 1;
                    }
                    break;
                default:
                    break;
            }
            permissionWrapper.state = state;
        }

        // Clearing the latch lets the next check record a fresh first missing index.
        positionPending = false;
        String logStr = "checkPermissions lastPos : " + lastPos;
        Utils.logSevereTagged(TAG, logStr);
    }

    /**
     * Starts the step for the entry at currentPos, dispatching on its raw type. Runtime permission
     * requests use request codes that onRequestPermissionsResult matches, settings screens return
     * through onResume, and the tree picker returns through onActivityResult. currentPos must be a
     * valid index, or the list lookup throws.
     */
    public final void gotoSystemSetting() {
        boolean granted =
                !AppPermissionUtils.hasPermission(this, Manifest.permission.READ_CALL_LOG);
        String typeName = com.google.android.gms.internal.measurement.a_2.x(
                ((SensorStatsWrapper) permissions.get(currentPos)).type);
        String logStr = "gotoSystemSetting pos : currentPos : " + currentPos + " " + typeName +
                " granted : " + granted;
        Utils.logSevereTagged(TAG, logStr);
        // fromSettings is cleared first, so that only a later signal of a returned step makes
        // onResume advance.
        fromSettings = false;

        if (((SensorStatsWrapper) permissions.get(currentPos)).type == 1) {
            // Type 1 opens the overlay permission screen for this package and shows a toast.
            if (!AppPermissionUtils.canDrawOverlays(this)) {
                gotoOverlaySetting(this);
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.permission_toast_1), Toast.LENGTH_LONG)
                        .show();
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 2) {
            if (!AppPermissionUtils.hasUsageStatsPermission(this)) {
                // Type 2 opens usage access settings. A failure to start is logged, and the toast
                // still shows.
                try {
                    Intent packageURI = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(packageURI);
                } catch (Exception e) {
                    Utils.logNotice(
                            "go to setting exception: " + Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.permission_toast_2), Toast.LENGTH_LONG)
                        .show();
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 4) {
            if (!AppPermissionUtils.isAccessibilityServiceOn()) {
                // Type 4 replaces any pending accessibility step with PermissionTask(this, 0)
                // after 300 ms, so repeated taps leave only one step queued.
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.postDelayed(new PermissionTask(this, 0), 300);
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 6) {
            // Type 6 asks for CALL_PHONE, READ_PHONE_STATE and ANSWER_PHONE_CALLS under request
            // code 1.
            if (!AppPermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ANSWER_PHONE_CALLS},
                        1);
            } else {
                String hostTag = DeviceUtils.hostTag;
                if (!(Build.VERSION.SDK_INT >= 26)
                        || !AppPermissionUtils.hasPermission(this,
                                Manifest.permission.ANSWER_PHONE_CALLS)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ANSWER_PHONE_CALLS},
                            1);
                }
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 18) {
            // Type 18 asks for READ_CALL_LOG under request code 7.
            if (!AppPermissionUtils.hasPermission(this, Manifest.permission.READ_CALL_LOG)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CALL_LOG}, 7);
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 9) {
            // Types 9, 10 and 11 share the rule of fine location plus location services, and
            // differ only in the dialog texts passed to showLocationDialog.
            if (!AppPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    !LocationHelper.isLocationEnabled()) {
                showLocationDialog(R.string.location_wifi_checker_desc_1,
                        R.string.location_wifi_checker_desc_2);
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 10) {
            if (!AppPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    !LocationHelper.isLocationEnabled()) {
                showLocationDialog(R.string.location_pay_guard_desc_1,
                        R.string.location_pay_guard_desc_2);
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 11) {
            if (!AppPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    !LocationHelper.isLocationEnabled()) {
                showLocationDialog(R.string.location_ldp_desc_1, R.string.location_ldp_desc_2);
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 5) {
            // Type 5 asks for CAMERA under request code 4 without checking first.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    4);
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 7) {
            if (!AppPermissionUtils.hasPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Type 7 asks for WRITE_EXTERNAL_STORAGE under request code 5.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            }
        } else if (DeviceUtils.isNewDevice() &&
                ((SensorStatsWrapper) permissions.get(currentPos)).type == 16) {
            // Type 16 is handled only on new devices; on other devices it matches no branch, and
            // nothing happens.
            if (!Environment.isExternalStorageManager()) {
                //request for the permission
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:com.pelsavio.tmmspersonal.jp.googleplayversion");
                intent.setData(uri);
                try {
                    startActivity(intent);
                    Toast.makeText(this,
                            getResources().getString(R.string.pkgInstaller_manager_external_storage_hint),
                            Toast.LENGTH_LONG).show();
                } catch (ActivityNotFoundException e) {
                    // If no activity handles the all-files access screen, the app details page
                    // opens instead.
                    e.printStackTrace();
                    gotoAppDetailSetting(this);
                }
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 8) {
            if (!AppPermissionUtils.hasPermission(this, Manifest.permission.READ_SMS) ||
                    !AppPermissionUtils.hasPermission(this, Manifest.permission.RECEIVE_SMS)) {
                // Type 8 asks for READ_SMS and RECEIVE_SMS under request code 6.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                        6);
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 3) {
            if (!AppPermissionUtils.hasPhoneAndCameraPermissions(this) ||
                    !LocationHelper.isLocationEnabled()) {
                // Type 3: missing phone or camera triggers request code 2, which includes
                // WRITE_EXTERNAL_STORAGE only on devices that are not new. Once those are held,
                // only location services remain, and showEnableLocationHint handles them.
                if (!AppPermissionUtils.hasPhoneAndCameraPermissions(this)) {
                    if (!DeviceUtils.isNewDevice()) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.CALL_PHONE,
                                        Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.CALL_PHONE,
                                        Manifest.permission.READ_PHONE_STATE}, 2);
                    }
                } else {
                    if (!LocationHelper.isLocationEnabled()) {
                        showEnableLocationHint();
                    }
                }
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 12) {
            // Type 12 starts the device admin request and sets deviceAdminPending, so
            // checkPermissions can detect the return.
            if (!androidx.work.t_2.i(this)) {
                SecurityUtil.startDeviceAdminRequest(this);
                deviceAdminPending = true;
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.permission_toast_device_admin),
                        Toast.LENGTH_LONG).show();
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 15) {
            if (!AppPermissionUtils.isNotificationListenerEnabled(this)) {
                // Type 15 opens the notification listener settings; a failure to start is logged.
                try {
                    Intent packageURI = new Intent(
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(packageURI);
                } catch (Exception e) {
                    Utils.logNotice("go to setting exception: " +
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    e.printStackTrace();
                }
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 13) {
            if (!AppPrefs.hasExternalAccess()) {
                // Type 13 opens the document-tree picker under request code 20, which
                // onActivityResult handles.
                Intent storageIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(storageIntent, 20);
                Toast.makeText(this, getResources().getString(R.string.sdcard_hint),
                        Toast.LENGTH_LONG).show();
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 14) {
            if (!AppPermissionUtils.hasNotificationPolicyAccess(this)) {
                // Type 14 opens the notification policy access settings.
                Intent intent = new Intent(
                        Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(intent);
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.permission_toast_2), Toast.LENGTH_LONG)
                        .show();
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 17) {
            if (!AppPermissionUtils.isDefaultCallerHeld()) {
                // Type 17 calls grantDefaultCaller when the default caller role is not held.
                AppPermissionUtils.grantDefaultCaller(this);
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 19) {
            if (!AppPermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS}, 8);
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 20) {
            if (!AppPermissionUtils.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                // Type 20: from API 33 the runtime notification permission is requested through
                // SecurityUtil. Earlier versions open this app's notification settings, using
                // EXTRA_APP_PACKAGE from API 26 and the "app_package" and "app_uid" extras below
                // that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    SecurityUtil.requestNotificationPermission(this);
                } else {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    } else {
                        intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                    }
                    startActivity(intent);
                }
            }
        } else if (((SensorStatsWrapper) permissions.get(currentPos)).type == 21) {
            if (!CallBlockStore.store.getBoolean("saga_dcn_accepted", false)) {
                try {
                    // Type 21 shows a new PermissionFragment in the container;
                    // AllowPermissionsActivity$3 starts the fragment on its first ON_RESUME and
                    // then detaches.
                    PermissionFragment permissionFragment = new PermissionFragment();
                    fragmentContainer.setVisibility(View.VISIBLE);
                    if (lifecycleObserver != null) {
                        permissionFragment.getLifecycle().removeObserver(lifecycleObserver);
                    }
                    lifecycleObserver = new AllowPermissionsActivity$3(
                            this, permissionFragment);
                    permissionFragment.getLifecycle().addObserver(lifecycleObserver);
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction beginTransaction =
                            supportFragmentManager.beginTransaction();
                    beginTransaction.replace(R.id.fraud_buster_frag_container, permissionFragment);
                    // commitAllowingStateLoss lets the transaction go through even after the state
                    // was saved, at the cost that the change may not be restored.
                    beginTransaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests under code 3. It asks for fine location plus background location on Android 10 (API
     * 29), and on Android 11 (API 30) when the app targets API 29. In every other case it asks for
     * fine location only.
     */
    public final void requestLocationPermission() {
        int androidVersion = Build.VERSION.SDK_INT;

        String[] permissionsToRequest = null;
        if (androidVersion == Build.VERSION_CODES.Q) {
            permissionsToRequest = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
            if (applicationInfo != null && androidVersion == Build.VERSION_CODES.R &&
                    (applicationInfo.targetSdkVersion == Build.VERSION_CODES.Q)) {
                permissionsToRequest = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                };
            } else {
                permissionsToRequest = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            }
        }

        ActivityCompat.requestPermissions(this, permissionsToRequest, 3);
    }

    /**
     * Builds the location explanation dialog from a title id and a content id. The title is
     * formatted with the app name, and the inserted part is bolded and darkened using span offsets
     * computed from the raw template.
     */
    public final void showLocationDialog(int title, int content) {
        View dialogLocationPermissionView =
                LayoutInflater.from(this).inflate(R.layout.dialog_location_permission, null);
        TextView tips1 =
                (TextView) dialogLocationPermissionView.findViewById(
                        R.id.location_permission_dialog_content_0);
        TextView tips2 =
                (TextView) dialogLocationPermissionView.findViewById(
                        R.id.location_permission_dialog_content_1);
        TextView tips3 =
                (TextView) dialogLocationPermissionView.findViewById(
                        R.id.location_permission_dialog_content_2);
        String permissionString =
                getString(title, getString(com.pelsavio.trendvpn.R.string.app_name));
        // On Android 12 and later, with a target of API 31 or later, the first text line is shown
        // with the precise-location explanation, and the second line gets the title text unstyled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && getApplicationContext() != null
                && getApplicationContext().getApplicationInfo() != null
                && getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S) {
            tips1.setVisibility(View.VISIBLE);
            tips2.setText(permissionString);
            try {
                // account for a text with the %1$s placeholder included
                String predecessor = getString(R.string.precise_location_popup_desc);
                // The span covers whatever replaced "%1$s": start is its index in the raw
                // template, and the end is found by subtracting the length of the text after the
                // placeholder. Example: "Use %1$s now" gives start 4 and tailLength 4; formatted
                // as "Use Precise now" (15 characters), the span runs from 4 to 11, covering
                // "Precise".
                int start = predecessor.indexOf("%1$s");
                int tailLength = predecessor.length() - start - 4;
                SpannableString spannable =
                        new SpannableString(getString(R.string.precise_location_popup_desc,
                                getString(R.string.precise_location)));
                int end = spannable.length() - tailLength;
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tips1.setText(spannable);
            } catch (Throwable e) {
                // A template without the placeholder gives start -1, and setSpan throws. The catch
                // then skips setting tips1's text.
                e.printStackTrace();
            }
        } else {
            // Otherwise the first line is hidden and the title text itself is styled, with the
            // 2-character "%s" as the placeholder. The same offset rule applies, and a missing
            // placeholder is caught the same way.
            tips1.setVisibility(View.GONE);
            try {
                String permissionKey = getString(title);
                int start = permissionKey.indexOf("%s");
                int tailLength = permissionKey.length() - start - 2;

                SpannableString spannable =
                        new SpannableString(permissionString);
                int end = spannable.length() - tailLength;
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tips2.setText(spannable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tips3.setText(content);
        // The privacy link uses LinkTextClickListener with code 1, wrapped in
        // DebouncedClickListener.
        DebouncedClickListener clickListener =
                new DebouncedClickListener(new LinkTextClickListener(this, 1));
        dialogLocationPermissionView.findViewById(
                R.id.location_permission_dialog_privacy).setOnClickListener(clickListener);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.customTitle = null;
        alertDialogBuilder.customView = dialogLocationPermissionView;
        // The OK button uses LocationDialogListener with code 1, while the precise-location dialog
        // in request 3 uses code 0.
        alertDialogBuilder.setPositiveButton(R.string.ok,
                new LocationDialogListener(this, 1));

        alertDialogBuilder.create().show();
    }

    /**
     * Opens the overlay permission screen for the context's package; any failure to start is
     * logged and swallowed. It is static, so it needs only a Context.
     */
    public static void gotoOverlaySetting(Context mContext) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(intent);
        } catch (Exception e) {
            Utils.logNotice(
                    "go to setting exception: " + Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            e.printStackTrace();
        }
    }

    /**
     * Opens the system app details page for the context's package, where the user can grant
     * permanently denied permissions; failures are logged and swallowed.
     */
    public static void gotoAppDetailSetting(Context mContext) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(intent);
        } catch (Exception e) {
            Utils.logNotice("go to setting exception: " +
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            e.printStackTrace();
        }
    }

    /**
     * Sets fromSettings and starts this activity class again, so the next onResume of this
     * instance treats the step as returned.
     */
    public final void backToActivity() {
        Utils.logSevereTagged(TAG, "BackToActivity");
        fromSettings = true;
        Intent intent = new Intent(this, AllowPermissionsActivity.class);
        startActivity(intent);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back stops the animation and finishes the activity, and the key event still goes to the
        // superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            animationView.clearAnimation();
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Only logs. getIntent keeps returning the first intent, so the source and the list stay
        // as onCreate built them.
        super.onNewIntent(intent);
        Utils.logSevereTagged(TAG, "onNewIntent");
    }

    /**
     * Keeps only the first index passed during a checkPermissions run, because positionPending
     * stays true until that run ends.
     */
    public final void recordPosition(int position) {
        if (!positionPending) {
            lastPos = position;
            positionPending = true;
        }
    }

    /**
     * Sets locationEnabling, asks LocationHelper to turn location on and shows the enable-location
     * toast.
     */
    public final void showEnableLocationHint() {
        locationEnabling = true;
        LocationHelper.enableLocation();
        Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.enable_location_title), Toast.LENGTH_LONG).show();
    }
}
