/*
 * Full-screen lock screen that stays up until an unlock path finishes it. Static lock() stores the
 * lock flag and starts the activity in a new task. onCreate shows either the password entry or the
 * OIDC hint, plus the account, emergency call and report bug controls, and a popup built into the
 * layout. It also registers a receiver for the security key request outcomes, a call-state
 * listener, and UnlockEvent and UnlockAllEvent handlers tied to job; onDestroy tears these down.
 * onMessageEvent turns result bundles into toasts or a token popup, and unLockCurrent broadcasts
 * the unlock and waits on the shared lock before finishing.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.ui;

import app.DeviceUtils;
import app.Utils;

import sss.ResultUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppBroadcastReceivers;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import telephony.DialogController;

import services.AppServiceLocator;

import app.url.UrlUtils;

import java.util.concurrent.locks.ReentrantLock;

import kotlinx.coroutines.CompletableJob;

import prefs.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.security.SecurityUtils;

import app.config.AppUtils;

import app.lockscreen.listeners.ActivityCloseClickListener;
import app.lockscreen.listeners.ActivityDismissClickListener;
import listeners.EmergencyCallClickListener;
import listeners.ForgetPasswordClickListener;
import listeners.LockEventHandler;
import app.lockscreen.listeners.LockScreenHolder;
import app.lockscreen.listeners.LockScreenTouchListener;
import app.lockscreen.listeners.NoOpViewClickListener;
import listeners.ReportBugClickListener;
import listeners.SendSecurityKeyClickListener;

import app.auth.AppAuthUtils;

import app.valrirex.ValriRexUtils;

import lockphone.LockState;

import app.misc2.UnlockAllEvent;

import app.misc2.UnlockAllEvent;
import app.misc2.UnlockEvent;

import bus.AsyncRunner;
import events.CoroutineScopes;

import app.ui.click2.DebouncedClickListener;

import broadcast.BroadcastHelper;

public class LockScreenActivity extends TrackedActivity {
    public static final String TAG = SecurityUtils.getLogTag(LockScreenUIService.class);
    
    /**
     * Shared by all instances. unLockCurrent only takes it and drops it again, so the caller
     * blocks until whichever thread holds it lets go.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    /**
     * Static, and rewritten from DeviceUtils on every onCreate.
     */
    public static boolean emergencyCallEnabled = true;

    public EditText passwordInput;
    public TextView forgetPasswordView;
    public TextView titleHintView;

    /**
     * Starts at -1 and is reset to 0 on each onCreate.
     */
    public static long lastSyncTime = -1;
    public static long lastRetryTime = 0;

    public NetworkJobManager jobManager;

    /**
     * These views form a popup inside the layout. onMessageEvent and showSendingState switch parts
     * of it on and off, and hidePopupDialog hides the whole frame.
     */
    public LinearLayout popupSingleButtonLayout, popupDoubleButtonLayout, popupCancelButtonLayout, popupOkButtonLayout;
    public LinearLayout popupDialogBody;
    public TextView popupDialogTitle, popupDialogMessage;
    public ImageView popupDialogDivider;
    public ProgressBar popupSendingBar;
    public FrameLayout popupDialogLayout;
    public LinearLayout popupDialogBackground;
    public LinearLayout popupToastBody;

    /**
     * Stays null unless the emergency dialer intent resolves to an activity in onCreate.
     */
    public String emergencyPackageName = null;
    public TextView hintView;
    public Button unlockButton;
    public TextView accountView;
    public ImageView emergencyCallView;
    public TextView reportBugView;

    public int retryCount = 0;
    /**
     * The UnlockEvent and UnlockAllEvent subscriptions are tied to this job, so cancelling it in
     * onDestroy ends both.
     */
    public final CompletableJob job = CoroutineScopes.newJob();

    /**
     * Held in a field so onDestroy unregisters the same receiver object that onCreate registered.
     */
    public final AppBroadcastReceivers keyReceiver = new AppBroadcastReceivers(this, 12);


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // lock() clears this flag before starting the activity, so a fresh lock request is not
        // finished here.
        if (LockState.closing.get()) {
            finish();
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Full-screen mode hides the status bar over the lock screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.lockscreen);
        getSupportActionBar().hide();

        //getting the network job manager instance
        jobManager = NetworkJobManager.getInstance(this);

        popupDialogLayout = (FrameLayout) findViewById(R.id.popup_dialog_layout);
        // The popup starts hidden; only the result handlers and showSendingState bring it up.
        popupDialogLayout.setVisibility(View.GONE);
        popupDialogBackground = (LinearLayout) findViewById(R.id.popup_dialog_background);
        popupDialogBody = (LinearLayout) findViewById(R.id.popup_dialog_body);
        popupToastBody = (LinearLayout) findViewById(R.id.popup_toast_body);
        popupDialogTitle = (TextView) findViewById(R.id.popup_dialog_title);
        popupDialogDivider = (ImageView) findViewById(R.id.popup_dialog_divider);
        popupDialogMessage = (TextView) findViewById(R.id.popup_dialog_message);
        popupSingleButtonLayout = (LinearLayout) findViewById(R.id.popup_dialog_single_button);
        popupDoubleButtonLayout = (LinearLayout) findViewById(R.id.popup_dialog_double_button);
        popupCancelButtonLayout = (LinearLayout) findViewById(R.id.popup_dialog_button_cancel);
        popupOkButtonLayout = (LinearLayout) findViewById(R.id.popup_dialog_button_ok);
        popupSendingBar = (ProgressBar) findViewById(R.id.popup_dialog_sending_bar);
        passwordInput = (EditText) findViewById(R.id.password);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);
        titleHintView = (TextView) findViewById(R.id.title_hint);

        findViewById(R.id.security_key_input_edittext).setVisibility(View.GONE);
        findViewById(R.id.input_dialog_layout).setVisibility(View.GONE);

        // With OIDC the password field and the forgot-password link are hidden and only a hint
        // shows. Otherwise both are shown, and the field is emptied and unfocused.
        if (AppAuthUtils.isOidcEnabled()) {
            passwordInput.setVisibility(View.GONE);
            forgetPasswordView.setVisibility(View.GONE);
            titleHintView.setText(R.string.phone_lock_hint_oidc);
        } else {
            passwordInput.setVisibility(View.VISIBLE);
            forgetPasswordView.setVisibility(View.VISIBLE);
            passwordInput.setText("");
            passwordInput.clearFocus();
            titleHintView.setText(R.string.phone_lock_hint);
        }

        // Giving the background a click listener makes it clickable, so while the popup is up it
        // takes taps instead of letting them reach the screen behind it.
        popupDialogBackground.setOnClickListener(new DebouncedClickListener(new NoOpViewClickListener()));
        reportBugView = (TextView)findViewById(R.id.report_bug);
        if(LockState.reportBugEnabled) {
            reportBugView.setVisibility(View.VISIBLE);
        }
        else {
            reportBugView.setVisibility(View.GONE);
        }

        ((TextView)findViewById(R.id.send_security_key)).setOnClickListener(new DebouncedClickListener(new SendSecurityKeyClickListener(this)));

        hintView = (TextView) findViewById(R.id.hint);
        unlockButton = (Button) findViewById(R.id.unlock);

        accountView = (TextView) findViewById(R.id.account);
        emergencyCallView = (ImageView) findViewById(R.id.lock_emergency_call);
        String account = NetworkJobManager.getInstance(getApplicationContext()).getAccount();

        // A null or empty account hides the account line; otherwise the line shows the account
        // after AppUtils.formatAccount.
        if (account != null && !account.equals("")) {
            account = AppUtils.formatAccount(account);
            accountView.setVisibility(View.VISIBLE);
            accountView.setText(account);
        }
        else {
            accountView.setVisibility(View.GONE);
        }

        emergencyCallView.setOnClickListener(new DebouncedClickListener(new EmergencyCallClickListener(this)));

        emergencyCallEnabled = DeviceUtils.isEmergencyCallSupported(getApplicationContext());
        if (emergencyCallEnabled) {
            emergencyCallView.setVisibility(View.VISIBLE);
        } else {
            emergencyCallView.setVisibility(View.GONE);
        }

        // Only null falls back to the built-in message; a stored empty string is shown as a blank
        // hint.
        String hint = AppPrefs.getLockMessage();
        if (hint == null) {
            hint = getResources().getString(R.string.phone_lock_message);
        }
        hintView.setText(hint);
        // Lets a long lock message scroll inside the hint view.
        hintView.setMovementMethod(ScrollingMovementMethod.getInstance());

        unlockButton.setOnClickListener(new DebouncedClickListener(new LockScreenHolder(this)));

        forgetPasswordView.setOnClickListener(new DebouncedClickListener(new ForgetPasswordClickListener(this)));
        reportBugView.setOnClickListener(new DebouncedClickListener(new ReportBugClickListener(this)));

        RelativeLayout topView = (RelativeLayout) findViewById(R.id.ly_lock_top);
        // Each area may be absent from the layout, so a touch listener is attached only when
        // findViewById finds it.
        if (topView != null) {
            topView.setOnTouchListener(new LockScreenTouchListener(this, 0));
        }

        RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.ly_lock_bottom);
        if (bottomView != null) {
            bottomView.setOnTouchListener(new LockScreenTouchListener(this, 1));
        }

        RelativeLayout titleView = (RelativeLayout) findViewById(R.id.ly_lock_action_bar);
        if (titleView != null) {
            titleView.setOnTouchListener(new LockScreenTouchListener(this, 2));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.tmmssuite.RetrieveSuperKeyRequest.succ");
        filter.addAction("com.pelsavio.tmmssuite.RetrieveSuperKeyRequest.erro");
        BroadcastHelper.registerReceiver(this, keyReceiver, filter);

        lastSyncTime = 0;

        // && binds tighter than ||, so a sync runs when GSF is missing, or when both C2DM and GCM
        // need registering. For example, with GSF installed and only GCM needing registration, the
        // condition is false and no sync starts.
        if (!UrlUtils.isGsfInstalled(getApplicationContext()) || jobManager.isNeedToRegisterC2DM() && jobManager.isNeedToRegisterGCM()) {
            jobManager.startSyncPasword(true);
        }

        // turn Wi-Fi on if it is off
        WifiManager wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiMgr.isWifiEnabled()) {
            wifiMgr.setWifiEnabled(true);
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // listen can throw SecurityException without phone-state permission; catching it lets
        // onCreate finish, just without call-state updates.
        try {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // remember the package of the emergency dialer
        Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
        // MATCH_DEFAULT_ONLY limits the match to activities that accept the DEFAULT category.
        ResolveInfo info = this.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null) {
                emergencyPackageName = activityInfo.packageName;
            }
        }

        CoroutineScopes.getEventBus().subscribe(job, UnlockEvent.class, new LockEventHandler(this, 0));

        CoroutineScopes.getEventBus().subscribe(job, UnlockAllEvent.class, new LockEventHandler(this, 1));
    }

    @Override
    public final void onDestroy() {
        // A failure in any of these three steps is printed and skips the rest of the try, but the
        // call-state listener is still removed and super.onDestroy still runs.
        try {
            CoroutineScopes.cancel(job);
            AppUtils.unregisterReceiver(this, keyReceiver);
            EventBus.getDefault().unregister(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // LISTEN_NONE stops the call-state callbacks registered in onCreate.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle bundle) {
        if(bundle == null) {
            return;
        }

        String showMessage = "";
        // A bundle without the what key reads as 0, hits default and changes nothing.
        switch(bundle.getInt("CALLBACK_BUNDLE_WHAT_KEY", 0)) {
            case 36864:
            case 36866:
            case 36867:
            case 36868: {
                // The bundle value is read, which also closes any open popup, and the toast then
                // shows the generic error text.
                showMessage = getBundleString(bundle, "CALLBACK_BUNDLE_RESULT_KEY");
                showMessage = getString(R.string.normal_error);
                showToast(showMessage);
                break;
            }

            case 36869: {
                showMessage = getBundleString(bundle, "CALLBACK_BUNDLE_RESULT_KEY");
                showMessage = getString(R.string.network_error);
                showToast(showMessage);
                break;
            }

            case 36865: {
                // The token is read first, which hides any open popup, and is then formatted into
                // the token message of a single-button popup.
                String token = getBundleString(bundle, "CALLBACK_BUNDLE_TOKEN_KEY");
                popupDialogLayout.setVisibility(View.VISIBLE);
                popupDialogBackground.setVisibility(View.VISIBLE);
                popupDialogBody.setVisibility(View.VISIBLE);
                popupToastBody.setVisibility(View.GONE);
                popupDialogTitle.setVisibility(View.VISIBLE);
                popupDialogDivider.setVisibility(View.VISIBLE);
                popupDialogMessage.setVisibility(View.VISIBLE);
                popupSingleButtonLayout.setVisibility(View.VISIBLE);
                popupDoubleButtonLayout.setVisibility(View.GONE);
                popupSendingBar.setVisibility(View.GONE);
                popupDialogTitle.setText(getString(R.string.token_alert_dialog_title));
                popupDialogMessage.setText(getString(R.string.token_alert_msg, token));
                popupSingleButtonLayout.setOnClickListener(new DebouncedClickListener(new ActivityCloseClickListener(this)));
                break;
            }

            default: {
                return;
            }
        }
    }

    /**
     * Puts the popup into its sending mode: title and an indeterminate progress bar, no message
     * text, and one relabeled button wired to ActivityDismissClickListener. Because it touches
     * views, it must run on the thread that created the activity's views.
     */
    public static void showSendingState(LockScreenActivity activity) {
        activity.popupDialogLayout.setVisibility(View.VISIBLE);
        activity.popupDialogBackground.setVisibility(View.VISIBLE);
        activity.popupDialogBody.setVisibility(View.VISIBLE);
        activity.popupToastBody.setVisibility(View.GONE);
        activity.popupDialogTitle.setVisibility(View.VISIBLE);
        activity.popupDialogDivider.setVisibility(View.VISIBLE);
        activity.popupDialogMessage.setVisibility(View.GONE);
        activity.popupSingleButtonLayout.setVisibility(View.VISIBLE);
        activity.popupDoubleButtonLayout.setVisibility(View.GONE);
        activity.popupDialogTitle.setText(activity.getString(R.string.sending_log_title));
        activity.popupSendingBar.setVisibility(View.VISIBLE);
        TextView message = (TextView)activity.popupSingleButtonLayout.findViewById(R.id.popup_dialog_single_button_text);
        message.setText(R.string.sending_alert_button_message);
        activity.popupSingleButtonLayout.setOnClickListener(new DebouncedClickListener(new ActivityDismissClickListener(activity)));
        activity.popupSendingBar.setIndeterminate(true);
    }

    /**
     * Hides a visible popup as a side effect before reading. Returns "" for a null bundle and null
     * for an absent key. A non-String value makes the cast throw ClassCastException. Only the key
     * name is logged, never the value.
     */
    public final String getBundleString(Bundle data, String which) {
        if (popupDialogLayout.getVisibility() == View.VISIBLE) {
            hidePopupDialog();
        }

        String result = "";
        if (data != null) {
            result = (String) data.get(which);
            if (result != null && !result.equals("")) {
                String logMsg = "get result for key: " + which;
                Utils.logSevereTagged(TAG, logMsg);
            }
        }
        return result;
    }

    public final void hidePopupDialog() {
        popupDialogLayout.setVisibility(View.GONE);
    }

    public final void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    public static void unLockCurrent(LockScreenActivity lockScreenActivity) {
        Utils.logSevereTagged(TAG, "In unLockCurrent");
        // Steps run in order: the scream-stop broadcast, a SIM unlock if ResultUtils reports
        // active, UnlockAllEvent on both event buses, a wait on the shared lock, and only then
        // finish.
        BroadcastHelper.sendBroadcast(lockScreenActivity, new Intent("tmms.action.SCREAM_STOP"));

        if (ResultUtils.isActive()) {
            ValriRexUtils.unlockSim(true);
        }
        events.EventBus.post(CoroutineScopes.getEventBus(), new UnlockAllEvent());
        AsyncRunner.post(AppServiceLocator.getEventBus(), new UnlockAllEvent());
        // wait until any current holder of the lock has released it
        lock.lock();
        lock.unlock();
        lockScreenActivity.finish();
    }

    public final void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * A touch on the lock screen outside the password field: the keyboard goes, so the whole
     * screen (message, emergency call) shows again.
     */
    public final void refreshNotificationOnTouch() {
        // Hides the keyboard only when the password field does not have focus.
        if (passwordInput != null && !passwordInput.hasFocus()) {
            hideSoftInput();
        }
    }

    /**
     * Locks the device from a remote LOCK command: the lock state is stored (so it survives a
     * restart, see TmmsBootReceiver) and the lock screen shows until the right password is typed.
     */
    public static void lock(Context context) {
        // The flag is stored and saved before the activity starts. Clearing closing keeps the new
        // onCreate from finishing at once.
        ResultUtils.mmkv.putBoolean("LOCK", true);
        ResultUtils.save(context);
        LockState.closing.set(false);
        Intent intent = new Intent(context, LockScreenActivity.class);
        // NEW_TASK is required to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public int currentState = 1;
    /**
     * Built at construction, so it already exists when onCreate passes it to listen and when
     * onDestroy removes it.
     */
    public final DialogController phoneStateListener = new DialogController(this, 1);

}
