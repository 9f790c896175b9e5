/*
 * Shows the Wi-Fi checker screen: the current network's safety verdict, a switch for the checker
 * setting, a trusted-list entry and a location/nearby-devices permission tip. onCreate binds the
 * views and registers with EventBus; onResume re-reads the network, permissions and setting, then
 * either redraws the saved verdict or starts a new check through checkWifi. A check shows a
 * progress dialog and runs outside this screen. Its end arrives as a WifiCheckFinishEvent, which
 * dismisses the dialog and redraws through updateWifiStatus. progressDialog, wifiName and
 * wifiConnected are the state these methods share, and onDestroy undoes the registration.
 */
package com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.click2.DebouncedClickListener;
import app.feature.DataCollectWrapper;
import app.network.NetworkUtils;
import app.scan.handlers.CallbackDispatcher;
import app.security.SecurityUtils;
import app.wifi2.WifiCheckStore;
import app.wifi3.WifiChecker;
import data.wifi.WifiHistoryRepository;
import resolver.EmojiProviderResolver;
import settings.AppSettings;
import wifichecker.TrustedWifiCountObserver;

import com.bumptech.glide.c_2;
import com.bumptech.glide.e_2;
import com.google.gson.internal.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.uicomponent.Switcher;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;

import commonbinding.PermissionAlertBinding;

import databinding.WifiCheckerFragmentLayoutBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.webblock.WifiCheckFinishEvent;

import features.FeatureConfig;

import app.listener.DialogCancelListener;
import listeners.DialogKeyListener;

import location.LocationHelper;

import model.WifiCheckerModel;

import org.greenrobot.eventbus.ThreadMode;

import support.PermissionHelper;
import support.ProtectionState;

import app.AppLog;
import util.OsVersion;

import wifichecker.WifiCheckerClickAction;
import wifichecker.WifiCheckerLinkSpan;


public class WtpWifiCheckerActivity extends TrackedMenuActivity {
    /**
     * Null means no progress dialog is open; checkWifi opens one only when this is null, and
     * onMessageEvent clears it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Network id from NetworkUtils, refreshed in onCreate and onResume; it is formatted into the
     * status text and compared with the last stored SSID to decide whether to re-check.
     */
    public String wifiName;
    /**
     * Last Wi-Fi connection state seen by onResume or checkWifi; updateWifiStatus reads it to
     * choose the disconnected branch.
     */
    public boolean wifiConnected;
    /**
     * True until onResume has started its first check, so an unchanged network with
     * WifiChecker.isEnabled() false is checked once and only redrawn after that.
     */
    public boolean noInternetFirstCheck = true;
    /**
     * When true, onResume reports the checker as turned on, but only once the setting really is
     * enabled, and then clears the flag.
     */
    public boolean pendingSwitchOnReport = false;
    public WifiCheckerModel viewModel;
    public WifiCheckerFragmentLayoutBinding binding;
    public static final String TAG = SecurityUtils.getLogTag(WtpWifiCheckerActivity.class);
    public final FeatureConfig featureConfig = new FeatureConfig();

    @Override
    public final void onCreate(Bundle bundle) {
        AppLog.debug(TAG, "onCreate");
        super.onCreate(bundle);
        TelemetryCollectionManager.wifiCheckerPageView();
        View view = getLayoutInflater().inflate(R.layout.wifi_checker_fragment_layout, null, false);
        // Bind the layout's views; a missing required view aborts with its resource name
        int missingId = R.id.alert_tip;
        // Only IDs kept in missingId are required; flayout_content and line_divide may be null and
        // are passed on as they are.
        ImageView alertTip = (ImageView) e_2.c(R.id.alert_tip, view);
        if (alertTip != null) {
            FrameLayout flayoutContent = (FrameLayout) e_2.c(R.id.flayout_content, view);
            missingId = R.id.iv_wifi_checker_icon;
            ImageView ivWifiCheckerIcon = (ImageView) e_2.c(R.id.iv_wifi_checker_icon, view);
            if (ivWifiCheckerIcon != null) {
                missingId = R.id.iv_wifi_status_icon;
                ImageView ivWifiStatusIcon = (ImageView) e_2.c(R.id.iv_wifi_status_icon, view);
                if (ivWifiStatusIcon != null) {
                    View lineDivide = e_2.c(R.id.line_divide, view);
                    missingId = R.id.ll_trusted_list;
                    LinearLayout llTrustedList = (LinearLayout) e_2.c(R.id.ll_trusted_list, view);
                    if (llTrustedList != null) {
                        missingId = R.id.permission_alert;
                        View permissionAlertView = e_2.c(R.id.permission_alert, view);
                        if (permissionAlertView != null) {
                            PermissionAlertBinding permissionAlert = PermissionAlertBinding.bind(permissionAlertView);
                            missingId = R.id.rl_wifi_checker_status;
                            RelativeLayout rlWifiCheckerStatus = (RelativeLayout) e_2.c(R.id.rl_wifi_checker_status, view);
                            if (rlWifiCheckerStatus != null) {
                                missingId = R.id.safe_surf_fragment;
                                ScrollView safeSurfFragment = (ScrollView) e_2.c(R.id.safe_surf_fragment, view);
                                if (safeSurfFragment != null) {
                                    missingId = R.id.tv_trusted_desc;
                                    TextView tvTrustedDesc = (TextView) e_2.c(R.id.tv_trusted_desc, view);
                                    if (tvTrustedDesc != null) {
                                        missingId = R.id.tv_wifi_mixed_mode_hint;
                                        TextView tvWifiMixedModeHint = (TextView) e_2.c(R.id.tv_wifi_mixed_mode_hint, view);
                                        if (tvWifiMixedModeHint != null) {
                                            missingId = R.id.tv_wifi_mixed_mode_warning;
                                            LinearLayout tvWifiMixedModeWarning = (LinearLayout) e_2.c(R.id.tv_wifi_mixed_mode_warning, view);
                                            if (tvWifiMixedModeWarning != null) {
                                                missingId = R.id.tv_wifi_status_txt;
                                                TextView tvWifiStatusTxt = (TextView) e_2.c(R.id.tv_wifi_status_txt, view);
                                                if (tvWifiStatusTxt != null) {
                                                    missingId = R.id.wifi_checker_switcher;
                                                    Switcher wifiCheckerSwitcher = (Switcher) e_2.c(R.id.wifi_checker_switcher, view);
                                                    if (wifiCheckerSwitcher != null) {
                                                        // Reached only after every required view was found;
                                                        // the binding holds them all for the rest of the
                                                        // activity.
                                                        this.binding = new WifiCheckerFragmentLayoutBinding(view, alertTip, flayoutContent,
                                                                ivWifiCheckerIcon, ivWifiStatusIcon, lineDivide, llTrustedList, permissionAlert,
                                                                rlWifiCheckerStatus, safeSurfFragment, tvTrustedDesc, tvWifiMixedModeHint,
                                                                tvWifiMixedModeWarning, tvWifiStatusTxt, wifiCheckerSwitcher);
                                                        setContentView((View) this.binding.root);
                                                        getSupportActionBar().setTitle(R.string.wifi_checker);
                                                        // Read here as well as in onResume so the name is
                                                        // set before the first resume.
                                                        wifiName = NetworkUtils.getNetworkId(this);
                                                        ((Switcher) this.binding.wifiCheckerSwitcher).listener = new CallbackDispatcher(this, 5);
                                                        // A failure to build the mixed-mode hint is only
                                                        // logged, so the rest of the screen still opens.
                                                        try {
                                                            ((TextView) this.binding.tvWifiMixedModeHint).setText(Html.fromHtml(getString(R.string.wifi_checker_mixed_mode_hint, c_2.C(this, "Full", "WifiMixedMode"))));
                                                            ((TextView) this.binding.tvWifiMixedModeHint).setMovementMethod(new LinkMovementMethod());
                                                        } catch (Exception e) {
                                                            AppLog.error(TAG, "tvWifiMixedModeHint init error: " + e);
                                                        }
                                                        ((Switcher) this.binding.wifiCheckerSwitcher).setChecked(AppSettings.isWifiCheckerEnabled());
                                                        // Paired with the unregister in onDestroy; without
                                                        // it the check-finished event would never reach
                                                        // onMessageEvent.
                                                        EventBus.getDefault().register(this);
                                                        // Created before onResume, which attaches an
                                                        // observer to its status.
                                                        this.viewModel = new WifiCheckerModel();
                                                        ((LinearLayout) this.binding.llTrustedList).setOnClickListener(new DebouncedClickListener(new WifiCheckerClickAction(this, 0)));
                                                        ((RelativeLayout) ((PermissionAlertBinding) this.binding.permissionAlert).alertLayout).setOnClickListener(new DebouncedClickListener(new WifiCheckerClickAction(this, 1)));
                                                        // Returning here skips the throw below, which runs
                                                        // only when a required view lookup returned null.
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId still holds the last required ID tried, so the message names the view that was
        // missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Delivered on the main thread because the handler touches views and the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiCheckFinishEvent event) {
        // Events with any other message are ignored.
        if (event.message.equals("wifi_check_finish")) {
            AppLog.info(TAG, "onMessageEvent: " + event.message);
            Dialog dialog = progressDialog;
            if (dialog != null) {
                // dismiss can throw if the dialog's window is already gone; the field is cleared
                // either way so the next checkWifi can open a fresh dialog.
                try {
                    dialog.dismiss();
                    progressDialog = null;
                } catch (Exception ignored) {
                    progressDialog = null;
                }
            }
            // The check has finished, so the verdict it stored can be drawn.
            updateWifiStatus();
        }
    }

    @Override
    public final void onResume() {
        AppLog.debug(TAG, "onResume");
        super.onResume();
        this.wifiName = NetworkUtils.getNetworkId(this);
        // Re-read on each resume because the connection can change while the screen is in the
        // background.
        DataCollectWrapper connectivityChecker = new DataCollectWrapper(this, 2);
        this.wifiConnected = connectivityChecker.isWifiConnected();
        boolean showPermissionTip = true;
        // The tip is hidden only when both checks pass: SDK below 23, or fine location granted and
        // location services on; and no extra permission needed, or NEARBY_WIFI_DEVICES granted.
        // Example: SDK 30 with fine location granted but location services off keeps the tip
        // visible.
        if ((Build.VERSION.SDK_INT < 23 || (PermissionHelper.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION") && LocationHelper.isLocationEnabled())) && (!OsVersion.needsExtraPermission() || PermissionHelper.hasPermission(this, "android.permission.NEARBY_WIFI_DEVICES"))) {
            showPermissionTip = false;
        }
        if (showPermissionTip) {
            ((RelativeLayout) ((PermissionAlertBinding) this.binding.permissionAlert).alertLayout).setVisibility(View.VISIBLE);
            ((TextView) ((PermissionAlertBinding) this.binding.permissionAlert).alertText).setText(R.string.security_scan_permission_tip);
        } else {
            ((RelativeLayout) ((PermissionAlertBinding) this.binding.permissionAlert).alertLayout).setVisibility(View.GONE);
        }
        ((Switcher) this.binding.wifiCheckerSwitcher).setChecked(AppSettings.isWifiCheckerEnabled());
        if (AppSettings.isWifiCheckerEnabled() && this.pendingSwitchOnReport) {
            this.pendingSwitchOnReport = false;
            TelemetryCollectionManager.wifiCheckerOn();
        }
        // During a running check or with the checker off, no verdict is drawn, so a stale result
        // is not shown.
        if (WifiChecker.checkInProgress.get() || !AppSettings.isWifiCheckerEnabled()) {
            ((ImageView) this.binding.ivWifiStatusIcon).setVisibility(View.GONE);
            ((TextView) this.binding.tvWifiStatusTxt).setVisibility(View.GONE);
        } else {
            String lastWifiName = WifiHistoryRepository.getLastSsid();
            AppLog.debug(TAG, "wifiName:" + this.wifiName + ";lastWifiName:" + lastWifiName + ";isInterAccess:" + WifiChecker.isEnabled() + ";noInternetFirstCheck:" + this.noInternetFirstCheck);
            // Redraw the saved verdict when the network is unnamed or unchanged and either
            // WifiChecker.isEnabled() is true or a first check already ran; otherwise check again.
            // Example: a new SSID always goes to checkWifi.
            if ((TextUtils.isEmpty(this.wifiName) || this.wifiName.equals(lastWifiName)) && (WifiChecker.isEnabled() || !this.noInternetFirstCheck)) {
                updateWifiStatus();
            } else {
                checkWifi();
                // Cleared after the first check so a later resume on the same network redraws
                // instead of re-checking.
                this.noInternetFirstCheck = false;
            }
        }
        // One observer for the screen's life; each resume adding another would pile them up.
        if (!this.viewModel.status.hasObservers()) {
            // The observer is tied to this activity's lifecycle and is removed when it is
            // destroyed.
            this.viewModel.status.observe(this, new TrustedWifiCountObserver(this));
        }
    }

    /**
     * Draws the verdict from wifiConnected, WifiChecker.isEnabled(), protection state, feature
     * flags and the trusted list. Each path sets the icon, text, text background and status
     * background, and appends a link. It must run on the main thread, as in onMessageEvent.
     */
    public final void updateWifiStatus() {
        ((ImageView) this.binding.ivWifiStatusIcon).setVisibility(View.VISIBLE);
        ((TextView) this.binding.tvWifiStatusTxt).setVisibility(View.VISIBLE);
        // Padding is saved first because setting a drawable background can replace the view's
        // padding with the drawable's; it is restored after each such call.
        int paddingLeft = ((TextView) this.binding.tvWifiStatusTxt).getPaddingLeft();
        int paddingTop = ((TextView) this.binding.tvWifiStatusTxt).getPaddingTop();
        int paddingRight = ((TextView) this.binding.tvWifiStatusTxt).getPaddingRight();
        int paddingBottom = ((TextView) this.binding.tvWifiStatusTxt).getPaddingBottom();
        AppLog.debug(TAG, "update wifi status:" + this.wifiConnected + ";" + n_2.J(this));
        // Not connected: the disconnected text gets no link and no background, and the final
        // status background at the end of the method applies.
        if (!this.wifiConnected) {
            ((LinearLayout) this.binding.tvWifiMixedModeWarning).setVisibility(View.GONE);
            ((TextView) this.binding.tvWifiStatusTxt).setText(R.string.wifi_status_disconnected);
            ((TextView) this.binding.tvWifiStatusTxt).setBackground(null);
            ((ImageView) this.binding.ivWifiStatusIcon).setImageDrawable(getResources().getDrawable(2131231457));
        } else if (WifiChecker.isEnabled()) {
            String string = getResources().getString(R.string.wifi_status_safe);
            boolean protectionOn = ProtectionState.isProtectionOn(this);
            this.featureConfig.getClass();
            // Unless both EmojiProviderResolver.isWhitelisted() and FeatureConfig.isWifiSecure()
            // hold, the verdict depends on protection state and on whether the connected BSSID is
            // in the trusted list.
            if (!EmojiProviderResolver.isWhitelisted() || !FeatureConfig.isWifiSecure()) {
                String wifiId = NetworkUtils.getConnectedWifiBssid(this);
                // With protection on, the insecure-with-protection text and a learn-more link
                // replace the normal result link, and the method returns early.
                if (protectionOn) {
                    String insecureText = getResources().getString(R.string.wifi_status_insecure_PWP_on);
                    ((TextView) this.binding.tvWifiStatusTxt).setText(String.format(insecureText, new Object[]{this.wifiName}));
                    ((ImageView) this.binding.ivWifiStatusIcon).setImageDrawable(getResources().getDrawable(2131231458));
                    ((TextView) this.binding.tvWifiStatusTxt).setBackground(getResources().getDrawable(2131230881));
                    ((TextView) this.binding.tvWifiStatusTxt).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    ((RelativeLayout) this.binding.rlWifiCheckerStatus).setBackgroundResource(2131230940);
                    appendStatusLink(true);
                    return;
                } else if (NetworkUtils.trustedWifiList.contains(wifiId)) {
                    // A trusted network counts as safe only when this flag allows; otherwise it
                    // gets the trusted-but-insecure text and the insecure drawables.
                    if (FeatureConfig.isTrustedWifiSecure()) {
                        ((ImageView) this.binding.ivWifiStatusIcon).setImageDrawable(getResources().getDrawable(2131231458));
                        ((TextView) this.binding.tvWifiStatusTxt).setBackground(getResources().getDrawable(2131230881));
                        ((TextView) this.binding.tvWifiStatusTxt).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        ((RelativeLayout) this.binding.rlWifiCheckerStatus).setBackgroundResource(2131230940);
                        ((LinearLayout) this.binding.tvWifiMixedModeWarning).setVisibility(View.GONE);
                        ((TextView) this.binding.tvWifiStatusTxt).setText(String.format(string, new Object[]{this.wifiName}));
                        appendStatusLink(false);
                        return;
                    }
                    string = getResources().getString(R.string.wifi_status_trust_insecure);
                    ((ImageView) this.binding.ivWifiStatusIcon).setImageDrawable(getResources().getDrawable(2131231459));
                    ((TextView) this.binding.tvWifiStatusTxt).setBackground(getResources().getDrawable(2131230882));
                    ((TextView) this.binding.tvWifiStatusTxt).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    ((RelativeLayout) this.binding.rlWifiCheckerStatus).setBackgroundResource(2131230941);
                    ((LinearLayout) this.binding.tvWifiMixedModeWarning).setVisibility(View.GONE);
                } else {
                    string = getResources().getString(R.string.wifi_status_insecure);
                    ((ImageView) this.binding.ivWifiStatusIcon).setImageDrawable(getResources().getDrawable(2131231459));
                    ((TextView) this.binding.tvWifiStatusTxt).setBackground(getResources().getDrawable(2131230882));
                    ((TextView) this.binding.tvWifiStatusTxt).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    ((RelativeLayout) this.binding.rlWifiCheckerStatus).setBackgroundResource(2131230941);
                    ((LinearLayout) this.binding.tvWifiMixedModeWarning).setVisibility(View.GONE);
                }
            } else {
                ((ImageView) this.binding.ivWifiStatusIcon).setImageDrawable(getResources().getDrawable(2131231458));
                ((TextView) this.binding.tvWifiStatusTxt).setBackground(getResources().getDrawable(2131230881));
                ((TextView) this.binding.tvWifiStatusTxt).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                ((RelativeLayout) this.binding.rlWifiCheckerStatus).setBackgroundResource(2131230940);
                // With the safe verdict, the mixed-mode warning follows the stored flag, which
                // defaults to false when absent.
                if (WifiCheckStore.store.getBoolean("wifiencrypt_mixed_mode", false)) {
                    ((LinearLayout) this.binding.tvWifiMixedModeWarning).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) this.binding.tvWifiMixedModeWarning).setVisibility(View.GONE);
                }
            }
            ((TextView) this.binding.tvWifiStatusTxt).setText(String.format(string, new Object[]{this.wifiName}));
            // Appended after setText, since appendStatusLink adds to whatever text is already set.
            appendStatusLink(false);
            return;
        } else {
            ((LinearLayout) this.binding.tvWifiMixedModeWarning).setVisibility(View.GONE);
            ((TextView) this.binding.tvWifiStatusTxt).setText(R.string.wifi_status_no_internet);
            ((TextView) this.binding.tvWifiStatusTxt).setBackground(null);
            ((ImageView) this.binding.ivWifiStatusIcon).setImageDrawable(getResources().getDrawable(2131231457));
            appendStatusLink(true);
        }
        ((RelativeLayout) this.binding.rlWifiCheckerStatus).setBackgroundResource(2131230940);
    }

    /**
     * Starts a new check when Wi-Fi is connected, else draws the disconnected state at once. The
     * result comes back later through onMessageEvent.
     */
    public final void checkWifi() {
        DataCollectWrapper connectivityChecker = new DataCollectWrapper(this, 2);
        boolean connected = connectivityChecker.isWifiConnected();
        this.wifiConnected = connected;
        if (connected) {
            // Reuses an open dialog so repeated calls, such as a resume during a check, do not
            // stack dialogs.
            if (this.progressDialog == null) {
                AppLog.debug(TAG, "showProgressDlg again");
                ProgressDialog dialog = new ProgressDialog(this);
                this.progressDialog = dialog;
                dialog.setMessage(getResources().getString(R.string.wait));
                this.progressDialog.setIndeterminate(true);
                // Cancelable, so the user can leave the wait; the cancel and key listeners decide
                // what happens then.
                this.progressDialog.setCancelable(true);
                this.progressDialog.setOnCancelListener(new DialogCancelListener(this, 14));
                this.progressDialog.setOnKeyListener(new DialogKeyListener(this, 7));
                try {
                    // Showing can throw when the window cannot take a dialog; the check still
                    // starts.
                    this.progressDialog.show();
                } catch (Exception ignored) {
                }
            }
            try {
                // Set before starting so that onResume hides the verdict while the check runs.
                WifiChecker.setCheckInProgress(true);
                NetworkUtils.startWifiCheck(this);
            } catch (IllegalStateException e) {
                String str = TAG;
                AppLog.info(str, "Not allowed to start Wifi Check Service Intent");
            }
        } else {
            updateWifiStatus();
        }
    }

    @Override
    public final void onDestroy() {
        AppLog.debug(TAG, "onDestroy");
        super.onDestroy();
        // Stops event delivery to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends a clickable link to the status text: the learn-more text when learnMore is true,
     * otherwise the result text.
     */
    public final void appendStatusLink(boolean learnMore) {
        String string = getResources().getString(R.string.wifi_status_result);
        if (learnMore) {
            string = getResources().getString(R.string.learn_more);
        }
        SpannableString spannableString = new SpannableString(string);
        // The span covers the whole appended word; 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text
        // typed next to it would not grow the link.
        spannableString.setSpan(new WifiCheckerLinkSpan(this, !learnMore), 0, string.length(), 33);
        ((TextView) this.binding.tvWifiStatusTxt).append(" ");
        ((TextView) this.binding.tvWifiStatusTxt).append(spannableString);
        ((TextView) this.binding.tvWifiStatusTxt).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
