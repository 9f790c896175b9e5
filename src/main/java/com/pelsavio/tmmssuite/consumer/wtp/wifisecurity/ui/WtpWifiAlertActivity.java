/*
 * Decides whether a newly joined Wi-Fi needs checking, and presents a check result either as this
 * dialog or as a notification. checkAlertStatus works from any Context: it clears an old alert,
 * throttles by the BSSID value, and starts the Wi-Fi check. handleIntent reads check results from
 * intent extras when the activity is created or re-delivered. It picks dialog, notification or
 * close, then stores a summary status in MMKV and posts WifiCheckFinishEvent. The static
 * isAlertShowing flag and lastAlertTimes map are shared by all instances and calls, and
 * notification id 50017 ties the posted alert to the cancel in checkAlertStatus.
 */
package com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat.Builder;

import app.AppContextHolder;
import app.Utils;

import app.ui.click2.DebouncedClickListener;

import com.bumptech.glide.e_2;
import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.config.AppUtils;

import app.worker.BuildFlags;
import app.worker.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

import app.webblock.WifiCheckFinishEvent;

import app.feature.DataCollectWrapper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import layout.WifiAlertDialogBinding;

import app.network.NetworkUtils;

import app.notice.manager.NotificationDispatcher;

import app.misc2.NotificationHelper;

import org.json.JSONArray;

import evrivo.LauncherChangedEvent;
import evrivo.EvriVoScanner;

import permission.PermissionChecker;

import prefs.AppPrefs;

import app.notice.model.ReminderType;

import resolver.EmojiProviderResolver;

import app.valrirex.ValriRexUtils;

import app.scan.check.AppCheckManager;

import app.security.SecurityUtils;

import settings.AppSettings;

import app.listener.RunnableTask;

import rensanix.WifiAlertClickAction;

import data.wifi.WifiHistoryRepository;

import app.wifi3.WifiChecker;

import app.wifi2.WifiCheckStore;

public class WtpWifiAlertActivity extends BaseActivity {
    public static final String TAG = SecurityUtils.getLogTag(WtpWifiAlertActivity.class);

    /**
     * True from onCreate or onResume until onDestroy, and onPause leaves it set. checkAlertStatus
     * reads it to decide whether an open dialog must be sent the net_safe intent.
     */
    public static final AtomicBoolean isAlertShowing = new AtomicBoolean(false);

    public static final EmojiProviderResolver networkChecker = NetworkUtils.wifiCheckReceiver;
    public static final WifiHistoryRepository wifiHelper = NetworkUtils.getWifiCheckComponent();

    /**
     * These four are copied from the intent extras in handleIntent. In this class only wifiStatus
     * steers the flow; the other three are only logged.
     */
    public boolean wifiStatus;
    public String wifiMitm;
    public String wifiCertIssuer;
    public boolean captivePortal;

    /**
     * Maps the value from getConnectedWifiBssid to the millisecond time a check was last let
     * through. It is static, so it outlives any one activity, and raw-typed, so values are cast
     * back to Long when read.
     */
    public static final HashMap lastAlertTimes = new HashMap();

    /**
     * Set in onCreate before handleIntent runs, because handleIntent writes txtName and
     * contentLayout through it.
     */
    public WifiAlertDialogBinding alertBinding;

    /**
     * Shows no UI itself. It only starts this activity with the net_safe action or starts the
     * Wi-Fi check. A network whose name equals the last checked name returns early, so its alert
     * notification stays and no new check is made.
     */
    public static void checkAlertStatus(Context context) {
        final String wifiName = NetworkUtils.getNetworkId(context);
        String lastWifi = WifiHistoryRepository.getWifiCheckName2();
        if (!TextUtils.isEmpty(wifiName) && wifiName.equals(lastWifi)) {
            Utils.logDiagnosticTagged(TAG, "checkAlertStatus, equals lastWifi: " + lastWifi);
            return;
        }

        // From here on, the earlier alert notification with id 50017 is cancelled, whether or not
        // a new check follows.
        Utils.logDiagnosticTagged(TAG, "checkAlertStatus, clearNotification");
        ((NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE)).cancel(50017);

        // Nothing more happens unless PermissionChecker.isGranted with argument 2 passes and Wi-Fi
        // alerts are enabled in settings.
        if (PermissionChecker.isGranted(context, 2) && AppSettings.isWifiAlertEnabled()) {
            boolean connected = new DataCollectWrapper(context, 2).isConnected();
            final String wifiSsid = NetworkUtils.getConnectedWifiBssid(context);
            Utils.logDiagnosticTagged(TAG, "checkAlertStatus, Wifi Name: " + wifiName
                    + ", BSSID: " + wifiSsid + ", wifi connected: " + connected);
            // No check is needed when Wi-Fi is disconnected, AppUtils says to skip, or the BSSID
            // value is already in netLogger. In that case an open dialog is started again with the
            // net_safe action.
            if (!connected || AppUtils.shouldSkipWifiAlert(context) || NetworkUtils.netLogger.contains(wifiSsid)) {
                Utils.logWarningTagged(TAG, "checkAlertStatus stopAlert, Wifi Name: " + wifiName + ", BSSID: " + wifiSsid);
                if (isAlertShowing.get()) {
                    // The intent carries no extras, so handleIntent takes its no-extras branch and
                    // the dialog finishes, unless an EvriVo check is pending.
                    Intent intent = new Intent(context, WtpWifiAlertActivity.class);
                    intent.setAction("com.pelsavio.tmmssuite.action.wifi_scan_net_safe");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A failure to start the activity is logged and swallowed, so notifyNetState
                    // below still runs.
                    try {
                        context.startActivity(intent);
                    } catch (RuntimeException e) {
                        Utils.logWarningTagged(TAG, "start WtpWifiAlertActivity error");
                        e.printStackTrace();
                    }
                }

                // Runs in the stop case whether or not a dialog was open.
                notifyNetState(context);
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                Long lastTime = (Long)lastAlertTimes.get(wifiSsid);
                long previousTime;
                if (lastTime == null) {
                    previousTime = 0L;
                } else {
                    previousTime = lastTime;
                }

                // More than 1200 ms must pass for the same BSSID value. With the last entry at
                // 10,000 ms, a call at 11,000 (gap 1,000) does nothing and one at 11,300 (gap
                // 1,300) goes on. A missing entry counts as 0, so a first call passes.
                if (currentTimeMillis - previousTime > 1200L) {
                    Utils.logWarningTagged(TAG, "checkAlertStatus showAlert, Wifi Name: " + wifiName + ", BSSID: " + wifiSsid);
                    // The time is stored before the empty-name check, so even a call that starts
                    // no check restarts the 1200 ms window.
                    lastAlertTimes.put(wifiSsid, currentTimeMillis);
                    if (!TextUtils.isEmpty(wifiSsid) && !TextUtils.isEmpty(wifiName)) {
                        try {
                            // The in-progress flag is raised before the start attempt. It is
                            // lowered in handleIntent and onDestroy.
                            WifiChecker.setCheckInProgress(true);
                            Utils.logDiagnosticTagged(TAG, "start WifiCheckService ...");
                            // Both caught exception types are only logged, so checkAlertStatus
                            // returns normally to its caller.
                            NetworkUtils.startWifiCheck(context);
                        } catch (IllegalStateException e) {
                            Utils.logNotice("Not allowed to start Wifi Check Service Intent");
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from onCreate after the views are bound, and from onNewIntent. Every path ends in
     * finish() except a shown dialog. Since finish() does not return, the status bookkeeping after
     * the branches still runs whenever extras were present.
     */
    public final void handleIntent(Intent intent) {
        // A check requested by EvriVoScanner only reports completion and closes. The extras are
        // not read and no alert is shown.
        if (EvriVoScanner.getInstance().wifiCheckPending) {
            Utils.logSevereTagged(TAG, "EvriVoChecker");
            var event = new LauncherChangedEvent("action_evrivo_wifi_check_finish");
            EventBus.getDefault().post(event);
            // This branch skips all the bookkeeping below, so it clears the pending and
            // in-progress flags itself.
            EvriVoScanner.getInstance().wifiCheckPending = false;
            WifiChecker.setCheckInProgress(false);
            finish();
        } else {
            // Runs for every non-EvriVo intent, before its extras are read.
            notifyNetState(this);
            if (intent != null) {
                String action = intent.getAction();
                Utils.logDiagnosticTagged(TAG, "action:" + action);
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Missing keys read as false or null, so a bundle without results is treated
                    // like wifiStatus false and closes.
                    wifiStatus = extras.getBoolean("wifi_status");
                    wifiMitm = extras.getString("wifi_mitm");
                    wifiCertIssuer = extras.getString("wifi_cert_issuer");
                    captivePortal = extras.getBoolean("wifi_captive_portal");
                    boolean internetAccess = extras.getBoolean("wifi_internet_access");

                    // Written before any branching; the dialog branch may set it to false again
                    // when validation fails.
                    WifiChecker.enabled.set(internetAccess);
                    Utils.logDiagnosticTagged(TAG, "wifi info: wifi status" + wifiStatus + " mitm:" + wifiMitm + " issuer:" + wifiCertIssuer + " CaptivePortal:" + captivePortal + " internet access:" + extras.getBoolean("wifi_internet_access"));
                    final String wifiName = NetworkUtils.getNetworkId(this);
                    Utils.logDiagnosticTagged(TAG, "alertNetUnsafe: " + wifiName + ", wifiStatus: " + wifiStatus);
                    // An alert is considered only when wifiStatus is true, the current name still
                    // equals the last checked name, there is no skip, and the BSSID value is not
                    // in netLogger. Otherwise the activity just closes.
                    if (wifiStatus) {
                        String wifiSsid = NetworkUtils.getConnectedWifiBssid(this);
                        String lastWifi = WifiHistoryRepository.getWifiCheckName2();
                        if (!TextUtils.isEmpty(wifiName) && wifiName.equals(lastWifi) && !AppUtils.shouldSkipWifiAlert(this) && !NetworkUtils.netLogger.contains(wifiSsid)) {
                            // With MITM checking enabled, the result is shown as this dialog.
                            // Otherwise it becomes a notification and the activity closes.
                            if (WifiCheckStore.isMitmCheckEnabled()) {
                                Utils.logDiagnosticTagged(TAG, "alertNetUnsafe, updateAlertResult");
                                boolean networkConnected = true;
                                // getActiveNetwork exists only from API 23, so older versions keep
                                // networkConnected true.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    final WifiManager mWifi = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                    Network activeNetwork = cm.getActiveNetwork();
                                    NetworkCapabilities capabilities = null;
                                    // A null or failed capabilities lookup counts as connected.
                                    // Only a network that reports capabilities without VALIDATED
                                    // counts as disconnected.
                                    try {
                                        capabilities = cm.getNetworkCapabilities(activeNetwork);
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                    }
                                    Utils.logDiagnosticTagged("NetworkUtils", "get current network capabilities:" + capabilities);
                                    if (capabilities != null && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                                        networkConnected = false;
                                    }
                                    Utils.logDiagnosticTagged(TAG, "current network is connected:" + networkConnected);
                                }
                                // A validated network keeps the dialog open and fills in its text.
                                // Otherwise MITM checking and WifiChecker.enabled are turned off
                                // and the activity closes.
                                if (networkConnected) {
                                    ((TextView) alertBinding.txtName).setText(String.format(getResources().getString(R.string.wifi_alert_detail), NetworkUtils.getNetworkId(this)));
                                    ((LinearLayout)alertBinding.contentLayout).setVisibility(View.VISIBLE);
                                } else {
                                    WifiCheckStore.setMitmCheckEnabled(false);
                                    WifiChecker.enabled.set(false);
                                    finish();
                                }
                            } else {
                                // Muted alerts skip the notification but still reach finish()
                                // below.
                                if (!EmojiProviderResolver.isAlertMuted()) {
                                    Utils.logDiagnosticTagged(TAG, "alertNetUnsafe, setNotification");
                                    // The notification opens WifiScanResultActivity with
                                    // from_source set to wifi_alert.
                                    Intent leTenntent = new Intent(this, WifiScanResultActivity.class);
                                    leTenntent.putExtra("from_source", "wifi_alert");
                                    leTenntent.setFlags(335544320);
                                    // title and content are resource entry names, not displayed
                                    // text. They go to the NotificationHelper tags and the
                                    // dispatcher, while title3 and content3 hold the localized
                                    // text actually shown.
                                    String title = getResources().getResourceEntryName(R.string.wifi_alert_notification_title);
                                    String content = getResources().getResourceEntryName(R.string.wifi_alert_notification_content);
                                    NotificationHelper.tagIntent(50017, title, content, leTenntent);
                                    // Formats the current network name into the localized title.
                                    final String title3 = String.format(getString(R.string.wifi_alert_notification_title), NetworkUtils.getNetworkId(this));
                                    final String content3 = getString(R.string.wifi_alert_notification_content);
                                    // A one-element array with the network name, passed to the
                                    // dispatcher as text such as ["HomeNet"].
                                    final JSONArray obj = new JSONArray();
                                    obj.put(NetworkUtils.getNetworkId(this));

                                    final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Request code 50017 with FLAG_UPDATE_CURRENT makes a later
                                    // alert replace the extras of an existing matching pending
                                    // intent. FLAG_IMMUTABLE is added on API 23 and later.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 50017, leTenntent, android.os.Build.VERSION.SDK_INT >= 23 ?
                                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

                                    Builder builder = new Builder(this, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE");
                                    builder.setTicker(title3);
                                    AppUtils.applyNotificationStyle(3, builder, this);
                                    AppUtils.setNotificationContent(builder, title3, content3, pendingIntent);

                                    NotificationHelper.tagBuilder(50017, title, content, builder);
                                    Notification notification = builder.build();
                                    notification.flags = 16;
                                    // Same id that checkAlertStatus cancels when a different
                                    // network is joined, so a repeated alert replaces this one.
                                    notificationManager.notify(50017, notification);

                                    NotificationDispatcher.instance.postConcatNotification(50017, 2131231478, title, content, false, false, true, false, obj.toString(), "", leTenntent, true, ReminderType.DETECTION);

                                    FireBaseTracker.getInstance(this).trackFeatureNotiReceive("WifiAlert");
                                }
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    // Shared bookkeeping, reached after any branch above whenever extras were
                    // present. It lowers the in-progress flag and recomputes the stored status.
                    WifiChecker.setCheckInProgress(false);
                    MMKV prefs = AppPrefs.mmkv;
                    // Status stored by the previous check; 0 when the key is absent.
                    int oldScanResult = prefs.decodeInt("wifi_status", 0);
                    int newScanResult = 0;
                    Context context = AppContextHolder.appContext;
                    // The result is 1 when Wi-Fi is disconnected or WifiChecker reports disabled,
                    // 2 when an alert would apply, and 0 otherwise.
                    if (!new DataCollectWrapper(context, 2).isConnected() || !WifiChecker.isEnabled()) {
                        newScanResult = 1;
                    } else {
                        String bssid = NetworkUtils.getConnectedWifiBssid(context);
                        Utils.logSevereTagged("WifiCheckResult", "SSID:" + NetworkUtils.getNetworkId(context) + ";BSSID:" + bssid);
                        // A result of 2 needs an alert mode on (MITM check, or alerts not muted)
                        // and no skip. The BSSID value must also not be trusted: absent from
                        // netLogger, trust list disabled, or MITM on. For example, muted alerts
                        // with MITM off give 0.
                        if ((WifiCheckStore.isMitmCheckEnabled() || !EmojiProviderResolver.isAlertMuted())
                                && !AppUtils.shouldSkipWifiAlert(context)
                                && (!NetworkUtils.netLogger.contains(bssid) || !EmojiProviderResolver.isTrustListEnabled() || WifiCheckStore.isMitmCheckEnabled())) {
                            newScanResult = 2;
                        }
                    }
                    // The promotion flag is set only on a change from stored 0 to new 2, and only
                    // when eligible. Stored 2 followed by 2 sets nothing.
                    if (ValriRexUtils.isPwpPromotionEligible()) {
                        if (oldScanResult == 0 && newScanResult == 2) {
                            prefs.putBoolean("wifi_result_pwp_promotion", true);
                        }
                    }
                    // A result of 1 is never written, so a disconnected check keeps the earlier
                    // value. For example, stored 2 then result 1 leaves 2 in place.
                    if (newScanResult == 0 || newScanResult == 2) {
                        prefs.encode("wifi_status", newScanResult);
                    }
                    // Also posted from onDestroy, so listeners can receive it twice for one
                    // dialog.
                    EventBus.getDefault().post(new WifiCheckFinishEvent("wifi_check_finish"));
                    // Queued on the shared single executor with this activity and the network name
                    // read above.
                    TaskExecutors.getInstance().singleExecutor.execute(new RunnableTask(7, this, wifiName));
                } else {
                    action.equals("com.pelsavio.tmmssuite.action.wifi_scan_net_safe");
                    // An intent without extras, such as the net_safe one from checkAlertStatus,
                    // only closes the activity. notifyNetState has already run above.
                    finish();
                }
            } else {
                // A null intent closes the activity without touching any flags or the stored
                // status.
                Utils.logNoticeTagged(TAG, "[ERROR] intent null");
                finish();
            }
        }
    }

    /**
     * Sends AppCheckManager's retry handler the current connection state as message what=1 with
     * key_net_connected. It does nothing when the manager, the build flag or the handler is
     * missing. It is static, so the stop path in checkAlertStatus can call it without an activity.
     */
    public static void notifyNetState(Context context) {
        AppCheckManager appCheckManager = AppCheckManager.getInstance(context.getApplicationContext());
        if (appCheckManager != null) {
            if (BuildFlags.enableWebblockWificheck) {
                Handler handler = appCheckManager.retryTask;
                if (handler != null) {
                    boolean connected = new DataCollectWrapper(context, 2).isConnected();
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_net_connected", connected);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Utils.logSevereTagged(TAG, "WtpWifiAlertActivity onCreate");
        // Same window feature as in RensaNixActivity, and it must come before super.onCreate.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);

        // Same lookup pattern as RensaNixActivity: id tracks the current lookup so the exception
        // names the missing view.
        View root = getLayoutInflater().inflate(R.layout.wifi_alert_dialog, null, false);
        int id = R.id.btn_close;
        Button closeBtn = (Button) e_2.c(id, root);
        if (closeBtn != null) {
            id = R.id.btn_open;
            Button btnOpen = (Button) e_2.c(id, root);
            if (btnOpen != null) {
                id = R.id.img_icon;
                ImageView imgIcon = (ImageView) e_2.c(id, root);
                if (imgIcon != null) {
                    id = R.id.tv_wifi_alert_title;
                    TextView wifiAlertTitle = (TextView) e_2.c(id, root);
                    if (wifiAlertTitle != null) {
                        id = R.id.txt_name;
                        TextView txtName = (TextView) e_2.c(id, root);
                        if (txtName != null) {
                            id = R.id.v_title;
                            View vTitle = e_2.c(id, root);
                            if (vTitle != null) {
                                id = R.id.wifi_alert_dialog;
                                LinearLayout wifiAlertDialog = (LinearLayout) e_2.c(id, root);
                                if (wifiAlertDialog != null) {
                                    // The root is cast to ScrollView, so the layout's top-level
                                    // view must be one.
                                    alertBinding = new WifiAlertDialogBinding((ScrollView) root, closeBtn, btnOpen, imgIcon, wifiAlertTitle, txtName, vTitle, wifiAlertDialog);
                                    setContentView((ScrollView) alertBinding.root);
                                    AppUtils.setupDialogWindow(this);
                                    // handleIntent may call finish(), but onCreate carries on:
                                    // isAlertShowing is still set and both listeners are still
                                    // attached.
                                    this.handleIntent(getIntent());
                                    isAlertShowing.set(true);

                                    ((Button) alertBinding.btnOpen).setOnClickListener(new DebouncedClickListener(new WifiAlertClickAction(this, 0)));
                                    ((Button) alertBinding.btnClose).setOnClickListener(new DebouncedClickListener(new WifiAlertClickAction(this, 1)));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        // Clears the flags that onCreate and checkAlertStatus set, even when the activity closed
        // without showing anything, and tells finish listeners again.
        Utils.logSevereTagged(TAG, "WtpWifiAlertActivity onDestroy");
        super.onDestroy();
        isAlertShowing.set(false);
        WifiChecker.setCheckInProgress(false);
        EventBus.getDefault().post(new WifiCheckFinishEvent("wifi_check_finish"));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot dismiss the dialog; all other keys get the
        // default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // handleIntent runs before super.onNewIntent. setIntent is not called, so getIntent still
        // returns the first intent.
        this.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        // isAlertShowing is left set while paused.
        Utils.logSevereTagged(TAG, "WtpWifiAlertActivity onPause");
        super.onPause();
    }

    @Override
    public final void onResume() {
        Utils.logSevereTagged(TAG, "WtpWifiAlertActivity onResume");
        super.onResume();
        // Raised again on every resume; only onDestroy clears it.
        isAlertShowing.set(true);
    }
}
