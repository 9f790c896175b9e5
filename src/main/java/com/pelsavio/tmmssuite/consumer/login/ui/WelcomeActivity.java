package com.pelsavio.tmmssuite.consumer.login.ui;

import app.AppContextHolder;
import app.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppBroadcastReceivers;
import androidx.core.app.l0_2;

import com.bumptech.glide.SafetyNetTokenClient;
import com.google.gson.internal.n_2;
import com.tencent.mmkv.MMKV;
import com.pelsavio.android.base.accessibility.ServiceConfigTask;
import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.socialprivacyscanner.view.DialogClickListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.consumer.main.ui.onboarding.MelleRaActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.PermissionPrefs;
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.InstallReferrerHandler;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.ui2.SettingToggleListener;
import app.ui2.DialogBackKeyListener;
import app.ui2.LicenseCheckCallback;
import app.ui2.ActivityFinishRunnable;
import app.ui2.TokenRunnable;
import app.ui2.PolicyLinkClickListener;
import app.ui2.WelcomeLaunchRunnable;

import app.misc.MultiPurposeHandler;

import mellera.MelleRaMode;

import app.remoteconfig.RemoteConfigManager;

import app.auth.AppAuthUtils;
import app.auth.SignInEvent;
import app.auth.PurchaseEvent;
import app.auth.TokenStore;

import app.lifecycle.SafetyNetDownloadTask;
import app.holder.CallbackHolder;
import app.config.AppUtils;
import app.notify.SecurityUtil;
import app.ui.click2.DebouncedClickListener;

import prefs.AppPrefs;


import events.CoroutineScopes;
import events.EventBus;

import dialog.AlertDialogBuilder;

import app.broadcast.BroadcastHelper;

import navigation.ActivityNavigator;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.CompletableJob;

/**
 * Welcome screen where the user accepts the EULA before entering the app.
 *
 * @see TrackedActivity
 */
public class WelcomeActivity extends TrackedActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Cleared by handleReferrerAccessToken while a referrer token exchange is pending and by the
     * forced-OOT branch of routeToNextScreen, so continueAfterAccept leaves the screen open in
     * those cases instead of finishing it.
     */
    public boolean shouldFinish = true;
    /**
     * The loading dialog for the token check and the referrer exchange; showLoadingDialog,
     * handleReferrerAccessToken, refreshViews, onPause and onDestroy act on it, and refreshViews
     * and onDestroy null it after dismissing.
     */
    public ProgressDialog loadingDialog;

    public NetworkJobManager jobManager;
    public PreferenceHelper preferenceHelper;
    public ImageView welcomeImage;
    public TextView licenseAgreementView;
    public TextView privacyNoticeView;
    public TextView informationHandlingView;
    public TextView dcnView;
    public CheckBox helpImproveCheckBox;
    public CheckBox notificationRelevantCheckBox;
    public String savedReferrerToken;
    public String savedAccessToken;

    /**
     * The event-bus subscriptions made in onCreate are given this job, and onDestroy cancels it.
     */
    public final CompletableJob job = CoroutineScopes.newJob();
    /**
     * Its queued callbacks and messages are removed in onDestroy.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read with skipAutoSignIn and the stored UTM value to decide whether launchIntroOrProceed
     * finishes the screen and whether goToMainOrPermissions shows the combined permission screen.
     */
    public boolean didAutoSignIn = false;
    public boolean skipAutoSignIn = false;
    public boolean introSkipped = false;
    public Button acceptButton;
    /**
     * When true, routeToNextScreen does not start another trial sign-in.
     */
    public boolean fakeSignInStarted = false;
    /**
     * Holds the permission names returned with request 611; goToMainOrPermissions passes it to the
     * main entry as key_granted_p when it is not empty.
     */
    public final ArrayList grantedPermissions = new ArrayList();

    /**
     * Tag for the request 1001 logs in onActivityResult.
     */
    public final String logTag = "Safetynet";

    public boolean isSignInRequested = false;

    // Returned from onboard permission flow
    public boolean fromOnboardPermission = false;

    /**
     * Set from a key_need_enable_noti_scan extra on any returned result and forwarded to the main
     * entry.
     */
    public boolean needEnableNotiScan = false;
    public SafetyNetTokenClient tokenChecker;

    /**
     * Registered in onCreate for the credential, auth-key and license broadcast actions and
     * unregistered in onDestroy.
     */
    public final AppBroadcastReceivers receiver = new AppBroadcastReceivers(this, 22);
    /**
     * Once true, routeToNextScreen skips the forced-OOT branch and goes to goToMainOrPermissions.
     */
    public boolean ootHandled = false;
    public boolean welcomeHandled = false;
    /** The SafetyNet referrer token was dealt with (the screen left SafetyNet). */
    public boolean safetynetHandled = false;
    /** Set once a restart of this screen was started (WelcomeLaunchRunnable), so it happens once. */
    public boolean isRecreating = false;

    /** The EULA is accepted (the accept button, after the SafetyNet token check): go on. */
    public static void gotoNextPage(WelcomeActivity activity) {
        // The EULA flag and first log-on time are stored before continueAfterAccept may finish the
        // screen.
        acceptEula(activity);
        continueAfterAccept(activity);
    }

    /** Routes on once: a screen already finishing has been routed (case 7 may call this twice). */
    public static void finishAfterCheck(WelcomeActivity activity) {
        if (!activity.isFinishing()) continueAfterAccept(activity);
    }

    /** Forgets the SafetyNet tokens this screen kept. */
    public static void clearSafetynetState(WelcomeActivity activity) {
        activity.savedReferrerToken = null;
        activity.savedAccessToken = null;
    }

    /** Takes the loading dialog away once the token check is over. */
    public static void refreshViews(WelcomeActivity activity) {
        // The null check makes a repeated call do nothing, and clearing the field keeps onDestroy
        // from dismissing the dialog again.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }

    public PreferenceHelper getSettings() {
        return preferenceHelper;
    }

    /**
     * Same result as handleReferrerAccessToken: false means a referrer token exchange was started
     * and this screen waits for its callback.
     */
    public final boolean processReferrerToken() {
        return handleReferrerAccessToken();
    }

    public final void signIn(String email, String deviceName) {
        startSignIn(email, deviceName);
    }

    public static void continueAfterAccept(WelcomeActivity activity) {
        // Routes only when no referrer token is pending. With one pending, shouldFinish has
        // already been cleared, so nothing is routed and the screen stays open behind its loading
        // dialog. Routing can also clear shouldFinish in the forced-OOT branch, which is why the
        // flag is read only after it.
        if (activity.handleReferrerAccessToken()) {
            activity.routeToNextScreen(false);
        }
        if (activity.shouldFinish) {
            activity.finish();
        }
    }

    /**
     * The acceptance flag and first log-on time are written only on the first acceptance, but the
     * accept event is tracked, and MPA started when help-improve is on, on every call.
     */
    public static void acceptEula(WelcomeActivity activity) {
        if (!activity.preferenceHelper.getEulaAccepted()) {
            activity.preferenceHelper.setEulaAccepted(true);
            MMKV prefs = AppPrefs.kv;
            // -1 marks a missing value, so an existing first log-on time is never overwritten; the
            // stored value is milliseconds since the epoch from Date.getTime.
            if (prefs.getLong("first_log_on_time", -1L) == -1L) {
                prefs.encode("first_log_on_time", Long.valueOf(new Date().getTime()));
            }
        }

        FireBaseTracker.getInstance(activity).trackEulaAccept();

        // Start MPA here.
        if (AppPrefs.isHelpImproveEnabled()) {
            Context applicationContext = activity.getApplicationContext();
            MpaUtils.startMpa(applicationContext);
            Utils.logSevere("mpa start, license popup OK");
        }
    }

    public static void showLoadingDialog(WelcomeActivity activity) {
        try {
            // Any dialog still held is cancelled before a new one is created, so only one is
            // referenced at a time; a failure while building or showing it is printed and
            // otherwise ignored.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.cancel();
            }
            activity.loadingDialog = new ProgressDialog(activity);
            activity.loadingDialog.setMessage(activity.getString(R.string.wv_loading));
            activity.loadingDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int resultCode, int resultData, Intent intent) {
        // The first argument is the request code: 103 comes from startComboPermissions and 611
        // from MelleRaActivity.launch. The noti-scan flag is read for every result before the
        // code is checked, so any returning screen can set it.
        super.onActivityResult(resultCode, resultData, intent);
        if (intent != null) {
            // This only turns the flag on; a later result without the extra leaves an earlier true
            // in place.
            if (intent.getBooleanExtra("key_need_enable_noti_scan", false)) {
                needEnableNotiScan = true;
            }
        }

        if (resultCode == 103) {
            // Only result codes 10 and 20 continue routing; any other result from request 103
            // leaves the screen as it is.
            if (resultData == 10 || resultData == 20) {
                // From onboard permission result
                fromOnboardPermission = true;
                goToMainOrPermissions();
            }
        } else if (resultCode != 611) {
            // Check if this is result  from Activity 2
            if (resultCode == 1001 && resultData == Activity.RESULT_OK) {
                // This branch only logs the resultKey extra and changes no routing or state.
                Utils.logSevereTagged(logTag, "Received result from Activity 2: RESULT_OK");
                if (intent != null) {
                    boolean resultKey = intent.getBooleanExtra("resultKey", false);
                    l0_2.x("Extracted resultKey: ", resultKey, "Safetynet");
                    String logMessage = resultKey ? "Result is true" : "Result is false";
                    Utils.logSevereTagged(logTag, logMessage);
                } else {
                    Utils.logSevereTagged(logTag, "Data is null");
                }
            }
        } else {
            ArrayList<String> permissions = intent.getStringArrayListExtra("granted_permissions");
            // The list is replaced, not appended to, so a repeated return forwards only the latest
            // permissions; routing then runs with isFirstLaunch false.
            grantedPermissions.clear();
            grantedPermissions.addAll(permissions);
            routeToNextScreen(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Any other view id is ignored, so only the accept button acts here, whether tapped or
        // clicked from onResume.
        if (view.getId() != R.id.btn_welcome_accept) {
            return;
        }

        final WelcomeActivity _this = this;

        // Read from the application-wide PreferenceHelper; the same token is used for the network
        // test, the cache lookup and the download.
        String referrerToken = PreferenceHelper.getInstance(AppContextHolder.context).getSafetynetAccessTokenByReferrer();

        // A network check is made only when the referrer token passes SafetyNetTokenClient.g and auto sign-in is
        // not skipped. With no active network the dialog is shown and the token is never checked.
        if (SafetyNetTokenClient.g(referrerToken) && !skipAutoSignIn) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // Connectivity counts only when an active network exists and reports connected; a
            // missing service or no active network leaves it false.
            boolean isNetworkConnected = false;
            if (connectivityManager != null) {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                            isNetworkConnected = activeNetwork.isConnected();

                            String logTag3 = "TransferLicenseList";
                            String logMsg3 = "Netowrk status is " + isNetworkConnected;
                            Utils.logNoticeTagged(logTag3, logMsg3);
                        }
                }

            // Check network availability
            if (!isNetworkConnected) {
                // The dialog's OK button and back key get their own listeners, and the token check
                // does not run on this click.
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
                    alertDialogBuilder.setTitle(R.string.unable_contact_tm);
                    alertDialogBuilder.setMessage(R.string.unable_connect_internet);
                    alertDialogBuilder.cancelable = true;
                    alertDialogBuilder.setPositiveButton((int) R.string.ok, new DialogClickListener(6));
                    alertDialogBuilder.onKeyListener = new DialogBackKeyListener(0);
                    alertDialogBuilder.create().show();
                    return;
            }
        }

        SafetyNetTokenClient helper = tokenChecker;
        // Every path below reaches this callback's onSafetynetTokenChecked, either directly here
        // or through the download task, which is given the same callback.
        CallbackHolder callback = new CallbackHolder(_this, referrerToken, 12);

        // A cached result for this token is answered at once, without a new download. Tokens that
        // fail SafetyNetTokenClient.g go straight to the callback as invalid.
        if (SafetyNetTokenClient.g(referrerToken)) {
            Utils.logSevereTagged("[Safetynet]", "isTokenHasId, true");

            ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) helper.c;

            // A cached result skips the task and answers on this thread at once.
            if (concurrentHashMap != null && concurrentHashMap.containsKey(referrerToken)) {
                Utils.logSevereTagged("[Safetynet]", "isTokenHasId, get from cache");
                Boolean isValid = (Boolean) concurrentHashMap.get(referrerToken);
                Utils.logSevereTagged("[Safetynet]", "isTokenHasId, get from cache, isValid=" + isValid);
                callback.onSafetynetTokenChecked(isValid.booleanValue());
                return;
            }

            String[] strArr = {referrerToken};
            // The token is passed to the task both in its constructor and as the execute argument.
            SafetyNetDownloadTask task = new SafetyNetDownloadTask(helper, referrerToken, callback);
            task.execute(strArr);
        } else {
            callback.onSafetynetTokenChecked(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_new);

        Utils.logSevere("WelcomeActivity onCreate");

        IntentFilter intentFilter = new IntentFilter();
        // All nine actions go to receiver; they cover credential query, access-token, auth-key,
        // license and device-trial requests.
        intentFilter.addAction("com.pelsavio.tmmssuite.QueryCredentialFromWelcomeActivity.succ");
        intentFilter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro");
        intentFilter.addAction("com.pelsavio.tmmssuite.GetAuthKeyRequest.succ");
        intentFilter.addAction("com.pelsavio.tmmssuite.GetAuthKeyRequest.erro");
        intentFilter.addAction("com.pelsavio.GetAuthKeyByAccessTokenRequest.succ");
        intentFilter.addAction("com.pelsavio.GetAuthKeyByAccessTokenRequest.erro");
        intentFilter.addAction("com.pelsavio.tmmssuite.GetLicenseRequest.erro");
        intentFilter.addAction("com.pelsavio.GetAuthKeyForDeviceTrialRequest.erro");
        intentFilter.addAction("com.pelsavio.GetAuthKeyForDeviceTrialRequest.succ");

        int sdkInt = AppUtils.sdkInt;

        // Register for the events
        BroadcastHelper.register(this, receiver, intentFilter);

        acceptButton = (Button) findViewById(R.id.btn_welcome_accept);
        licenseAgreementView = (TextView) findViewById(R.id.welcome_license_agreement);
        privacyNoticeView = (TextView) findViewById(R.id.welcome_privacy_notice);
        informationHandlingView = (TextView) findViewById(R.id.welcome_information_handling);
        dcnView = (TextView) findViewById(R.id.welcome_dcn);
        helpImproveCheckBox = (CheckBox) findViewById(R.id.check_help_improve);
        notificationRelevantCheckBox = (CheckBox) findViewById(R.id.check_notification_relevant);
        RelativeLayout notificationRelevantLayout = (RelativeLayout) findViewById(R.id.layout_notification_relevant);
        welcomeImage = (ImageView) findViewById(R.id.welcome_image);

        TextView textView = (TextView) findViewById(R.id.text_title);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) welcomeImage.getLayoutParams();
        // The top margin is 2% of the screen height, e.g. 48 px on a 2400 px screen; a result of 0
        // or less, as on a screen under 50 px tall, falls back to 20 dp.
        int marginTopPercent = (int) (AppUtils.getScreenHeight(this) * 0.02f);
        if (marginTopPercent <= 0) {
            marginTopPercent = AppUtils.dpToPx(this, 20.0f);
        }
        marginLayoutParams.topMargin = marginTopPercent;
        welcomeImage.setLayoutParams(marginLayoutParams);

        TextView informationTextView = informationHandlingView;
        // The information-handling link is forced visible and underlined like the DCN link below.
        informationTextView.setVisibility(View.VISIBLE);
        informationTextView.setPaintFlags(informationTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The activity itself is the click handler, wrapped to debounce repeated taps; onClick
        // then filters by view id.
        acceptButton.setOnClickListener(new DebouncedClickListener(this));

        dcnView.setPaintFlags(dcnView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        dcnView.setText(getString(R.string.welcome_dcn, getString(com.pelsavio.trendvpn.R.string.app_name)));

        // Both checkboxes start from their stored values, and SettingToggleListener 0 and 1 handle
        // their changes.
        helpImproveCheckBox.setChecked(AppPrefs.isHelpImproveEnabled());
        helpImproveCheckBox.setOnCheckedChangeListener(new SettingToggleListener(0));

        boolean notificationRelevantChecked = AppPrefs.kv.getBoolean("notification_relevant_user", false);
        notificationRelevantCheckBox.setChecked(notificationRelevantChecked);
        notificationRelevantCheckBox.setOnCheckedChangeListener(new SettingToggleListener(1));

        // Each policy link gets its own index, 0 to 3, in a debounced PolicyLinkClickListener.
        licenseAgreementView.setOnClickListener(new DebouncedClickListener(new PolicyLinkClickListener(this, 0)));
        privacyNoticeView.setOnClickListener(new DebouncedClickListener(new PolicyLinkClickListener(this, 1)));
        informationHandlingView.setOnClickListener(new DebouncedClickListener(new PolicyLinkClickListener(this, 2)));
        dcnView.setOnClickListener(new DebouncedClickListener(new PolicyLinkClickListener(this, 3)));

        // onResume and the accept flow read preferenceHelper and jobManager, so both must be set
        // here.
        preferenceHelper = PreferenceHelper.getInstance(this);
        jobManager = NetworkJobManager.getInstance(getApplicationContext());

        EventBus eventBus = CoroutineScopes.getEventBus();
        // Sign-in and purchase events each go to a LicenseCheckCallback, told apart by 0 and 1,
        // and are tied to job.
        LicenseCheckCallback signInCallback = new LicenseCheckCallback(this, 0);
        eventBus.subscribe(job, SignInEvent.class, signInCallback);

        EventBus eventBus2 = CoroutineScopes.getEventBus();
        LicenseCheckCallback purchaseCallback = new LicenseCheckCallback(this, 1);
        eventBus2.subscribe(job, PurchaseEvent.class, purchaseCallback);

        // Used by onClick and onResume to check the referrer token.
        tokenChecker = new SafetyNetTokenClient(AppContextHolder.context);

        AppPrefs.kv.putBoolean("tmms_new_user", true);

        // The EULA page view is counted on every creation, after which notification permission is
        // requested.
        TelemetryCollectionManager.eulaPageView();
        SecurityUtil.requestNotificationPermission(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        Utils.logSevere("WelcomeActivity onDestroy");

        // Removes the token callback registered under this same toString key in
        // handleReferrerAccessToken.
        AppAuthUtils.removeCallbacks(toString());

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        mainHandler.removeCallbacksAndMessages((Object) null);

        CoroutineScopes.cancel(job);

        AppUtils.unregisterReceiverSafely(this, receiver);
    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
            // The dialog is cancelled but stays in the field, so refreshViews or onDestroy still
            // dismiss and clear it later.
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Tracking app install event when starting app first time
        MMKV prefs = AppPrefs.kv;
        // The default true makes a fresh store count as a first welcome; the flag is written false
        // before tracking, so install tracking is started at most once on this path.
        if (prefs.getBoolean("is_first_welcome", true)) {
            prefs.putBoolean("is_first_welcome", false);

            MMKV referrerHandler = InstallReferrerHandler.getStore();
            String eventId = referrerHandler.getString("event_id", "");
            // An empty event_id, also the default when the key is absent, means there is no
            // install event to report.
            if (!eventId.isEmpty()) {
                NetworkJobManager.getInstance(this).startTrackingInstall();
            }
        }

        Utils.logSevere("WelcomeActivity onResume");

        // A screen reopened after the EULA was accepted closes itself.
        if (preferenceHelper.getEulaAccepted()) {
            finish();
        }

        // Show welcome page without auto click.
        if (!skipAutoSignIn) {
            // Both flags are needed for the automatic accept click, which runs the full onClick
            // path; otherwise the stored referrer token and a MultiPurposeHandler with code 9 go
            // to tokenChecker.
            if (preferenceHelper.getShouldLeaveSafetynet() && preferenceHelper.getShouldSafetynetAutoSignIn()) {
                acceptButton.performClick();
            } else {
                tokenChecker.d(PreferenceHelper.getInstance(AppContextHolder.context).getSafetynetAccessTokenByReferrer(),
                    new MultiPurposeHandler(this, 9));
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and search are consumed, so the user cannot leave this screen with them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final void launchIntroOrProceed(boolean isFirstLaunch) {
        MelleRaMode introMode = ABTest.melleRaMode();

        String name = introMode.label;
        Utils.logNoticeTagged("sss_logging", "launch intro? " + name);

        String currentCampaign = AppPrefs.getUtm();
        // Partner campaigns never see the intro, whatever the A/B mode.
        boolean isPartnerCampaign = currentCampaign.equals("partner_onboard") || currentCampaign.equals("cht");

        // Example: any other UTM, mode LITE and the intro not skipped gives true; UTM cht gives
        // false whatever the mode.
        boolean shouldShowIntro = !isPartnerCampaign && !introSkipped &&
                (introMode == MelleRaMode.FULL || introMode == MelleRaMode.LITE);

        if (shouldShowIntro) {
            // The intro returns through onActivityResult with request 611, which routes with
            // isFirstLaunch false; this screen is not finished here.
            MelleRaActivity.launch(this, 611, "welcome_auto_sign_in", false);
            return;
        }

        routeToNextScreen(isFirstLaunch);

        // The screen stays open only after an auto sign-in that came from cht or partner_onboard
        // or had skipAutoSignIn set; with didAutoSignIn false it always finishes.
        boolean shouldFinishActiviy = didAutoSignIn && (
            AppPrefs.getUtm().equals("cht") || skipAutoSignIn || AppPrefs.getUtm().equals("partner_onboard"));

        if (!shouldFinishActiviy) {
            finish();
        }
    }

    public final void startComboPermissions() {
        // The extras name the entry point and turn off the back button and the OOT skip; request
        // code 103 brings the result back to onActivityResult.
        Intent intent = new Intent(this, ComboPermissionsActivity.class);
        intent.putExtra("k_from", "f_store_mob");
        intent.putExtra("k_show_back", false);
        intent.putExtra("k_oot_skip", false);

        startActivityForResult(intent, 103);

        FireBaseTracker.getInstance(getApplicationContext()).trackComboPermissionShown("f_store_mob");
    }

    public final void goToMainOrPermissions() {
        Utils.logNoticeTagged("TMMS-Auto-Sign-In", "utm: " + AppPrefs.getUtm());
        Utils.logNoticeTagged("TMMS-Auto-Sign-In", "didAutoSignIn: " + didAutoSignIn);

        MMKV permissionPrefs = PermissionPrefs.prefs;
        boolean isComboShown = permissionPrefs.decodeBool("is_combo_permissions_shown", false);
        Utils.logNoticeTagged("TMMS-Auto-Sign-In", "AllowPermissionsKV.isComboPermissionsShown(): " + isComboShown);

        // The permission screen opens only after an auto sign-in from partner_onboard without
        // skipAutoSignIn, or from cht, and only if it was not shown before. Example: didAutoSignIn
        // true, UTM cht, not yet shown makes the second group false, so the permission screen
        // opens; with isComboShown true both groups are true and the main entry opens.
        boolean skipComboPermissions =
                (!didAutoSignIn || !AppPrefs.getUtm().equals("partner_onboard") || skipAutoSignIn || isComboShown) &&
                        (!didAutoSignIn || !AppPrefs.getUtm().equals("cht") || isComboShown);

        if (skipComboPermissions) {
            Intent mainIntent = new Intent(this, TmmsSuiteComMainEntry.class);

            String accessToken = TokenStore.getAccessToken(this);
            // The fallback token is tried only when the first is empty; from_page 117 is added
            // when either yields a token.
            if (accessToken.isEmpty()) {
                accessToken = TokenStore.getFallbackAccessToken(this);
            }
            if (!accessToken.isEmpty()) {
                mainIntent.putExtra("from_page", 117);
            }

            if (fromOnboardPermission) {
                mainIntent.putExtra("key_from_onboard_permission", true);
            }

            if (needEnableNotiScan) {
                mainIntent.putExtra("key_need_enable_noti_scan", true);
            }

            if (!grantedPermissions.isEmpty()) {
                mainIntent.putExtra("key_granted_p", grantedPermissions);
            }

            startActivity(mainIntent);
            // The screen finishes after handing over to the main entry, but stays while the
            // permission screen is open so its result can come back.
            finish();
            return;
        }

        // Stored combo state is cleared before the screen is shown again.
        PermissionPrefs.clearComboPermissionState();
        startComboPermissions();
    }

    public final void routeToNextScreen(boolean isFirstLaunch) {
        // The first branch opens premium activation without finishing; whether the screen then
        // closes depends on shouldFinish in the caller.
        if (!jobManager.isFullLicense() && (!n_2.G() || n_2.D())) {
                Utils.logSevere("in WelcomeActivity, start ActivatePremiumActivity");
                Intent activateIntent = new Intent();
                activateIntent.setClass(this, ActivatePremiumActivity.class);
                startActivity(activateIntent);
        } else if (!jobManager.isLogin() && (!TextUtils.isEmpty(jobManager.prefillEmail()) || jobManager.isBBY())) {
                Utils.logSevere("in WelcomeActivity, start sso check");
                Intent intent = new Intent(this, TmmsSuiteComMainEntry.class);

                MMKV kv = AppPrefs.kv;
                String easyActivation = kv.getString("easy_activation", "");
                String preEmail = PreferenceHelper.getInstance(getApplicationContext()).preEmail();

                // from_page is 115 only when easy_activation and the pre-entered email are both
                // empty, else 4; e.g. an empty easy_activation with a non-empty pre-email gives 4.
                int fromPage = (TextUtils.isEmpty(easyActivation) && TextUtils.isEmpty(preEmail)) ? 115 : 4;
                intent.putExtra("from_page", fromPage);

                startActivity(intent);
                finish();
        } else {
            if (!jobManager.isLogin() && !fakeSignInStarted) {
                startTrialSignIn();
            }

            // The forced-OOT branch is skipped on a first launch with a full license and once
            // ootHandled is set; otherwise shouldFinish is cleared so continueAfterAccept leaves
            // the screen open.
            if (ABTest.isForcedOOTMode() && (!isFirstLaunch || !jobManager.isFullLicense()) && !ootHandled) {
                shouldFinish = false;

                // Without fetched remote config, a non-cancellable wait dialog covers both a
                // WelcomeLaunchRunnable thread and a config fetch, which gets -1 as its interval
                // and a ServiceConfigTask holding the same dialog.
                if (!RemoteConfigManager.initialized) {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    String loadingMessage = getString(R.string.wait);
                    progressDialog.setMessage(loadingMessage);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);

                    try {
                        // show can throw BadTokenException when the window is no longer valid;
                        // that is printed and ignored.
                        progressDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }

                    new Thread(new WelcomeLaunchRunnable(this, progressDialog, 0)).start();

                    ServiceConfigTask task = new ServiceConfigTask(2, this, progressDialog);
                    RemoteConfigManager.fetchWithInterval(-1L, task);
                } else {
                    // With config ready, the intent from d_2.m is started and
                    // ActivityFinishRunnable is posted 500 ms later on the main looper.
                    startActivity(com.bumptech.glide.d_2.m(this, "welcome", true));
                    new Handler(Looper.getMainLooper()).postDelayed(new ActivityFinishRunnable(this, 0), 500L);
                }
            } else {
                goToMainOrPermissions();
            }
        }

        // Runs after each of the three branches, on its own thread.
        new Thread(new com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(8)).start();
    }

    public final void startSignIn(final String email, final String deviceName) {
        isSignInRequested = true;

        // Destination 125 opens plainly only when both values are empty; if either is present,
        // both are passed with the sign_in label.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(deviceName)) {
            ActivityNavigator.navigate(125, this);
        } else {
            ActivityNavigator.navigateWithArgs(this, 125, null, 0, null, "sign_in", email, deviceName);
        }
    }

    public final void routeWithDelay(boolean isFirstLaunch, boolean delayed) {
        // The delayed form posts an AppStartupTasks with code 3 and isFirstLaunch to the main
        // looper one second later instead of calling launchIntroOrProceed now.
        if (!delayed) {
            launchIntroOrProceed(isFirstLaunch);
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        com.google.android.exoplayer2.audio.AppStartupTasks c2 = new com.google.android.exoplayer2.audio.AppStartupTasks(3, this, isFirstLaunch);
        handler.postDelayed(c2, 1000L);
    }

    public final String startTrialSignIn() {
        Utils.logSevere("in WelcomeActivity, start fake sign");
        Utils.logNotice("=====>>> check trial status. ====>>>>>>");
        // Returns whatever startFakeSignIn(true) returns; routeToNextScreen ignores the value.
        return jobManager.startFakeSignIn(true);
    }

    // Returns false when an install-referrer access token is being processed asynchronously.
    public final boolean handleReferrerAccessToken() {
        Utils.logNoticeTagged("TMMS_WELCOME", "process access token from install referrer.");

        boolean isDeviceSignedIn = NetworkJobManager.getInstance(AppContextHolder.context).isLogin();
        String token = PreferenceHelper.getInstance(AppContextHolder.context).getAccessTokenByReferrer();

        // A signed-in device or an empty token needs no exchange, so the method returns true at
        // once.
        if (!isDeviceSignedIn && !TextUtils.isEmpty(token)) {
            // Clearing shouldFinish keeps the screen alive until the TokenRunnable registered
            // below is called with the token.
            shouldFinish = false;

            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.wv_loading));
            loadingDialog.show();

            AppAuthUtils.registerAccessTokenCallback(toString(), token, new TokenRunnable(this, token, 0));
            return false;
        }
        return true;
    }

}
