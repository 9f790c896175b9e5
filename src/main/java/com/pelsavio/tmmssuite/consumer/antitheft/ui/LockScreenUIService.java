/*
 * Shows the lock screen as a full-screen window drawn over other apps, or starts
 * LockScreenActivity instead when overlay drawing is not allowed. onCreate builds the layout,
 * window parameters and click listeners once; onStartCommand adds the window; unlockScreen removes
 * it, announces UnlockAllEvent and stops the service. The shown flag keeps window add and remove
 * paired, and addLockView always hops to the main thread. The view references are public so the
 * click listeners, which receive this service, can switch dialogs and read the password field.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.ui;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.Utils;
import app.config.AppPermissionUtils;
import app.lockscreen.listeners.EmergencyCallClickListener;
import app.lockscreen.listeners.ForgetPasswordClickListener;
import app.lockscreen.listeners.LockScreenLayoutHolder;
import app.lockscreen.listeners.LockScreenServiceHolder;
import app.lockscreen.listeners.SendDebugLogClickListener;
import app.lockscreen.listeners.SendSuperKeyClickListener;
import app.misc2.UnlockAllEvent;
import app.security.SecurityUtils;
import app.ui.click2.DebouncedClickListener;
import bus.AsyncRunner;
import events.CoroutineScopes;
import events.EventBus;
import services.AppServiceLocator;

/**
 * The lost device lock screen as a window over everything (needs the overlay permission): the
 * same screen as LockScreenActivity, kept up by this service until the right password (or
 * security key) is typed.
 */
public class LockScreenUIService extends Service {
    public static final String TAG = SecurityUtils.getLogTag(LockScreenUIService.class);
    public static boolean emergencyCallEnabled = true;

    public WindowManager windowManager;
    public View lockView;
    public WindowManager.LayoutParams layoutParams;
    public String dialerPackage;
    public int callState = 0;
    public int retryCount = 0;
    /**
     * True between a successful addView and removeLockView; it makes repeated adds and removes do
     * nothing.
     */
    private boolean shown = false;

    public EditText passwordInput;
    public View dialogMask;
    public View unlockPanel;
    public View dialogPanel;
    public View dialogContent;
    public View inputArea;
    public TextView dialogTitle;
    public View dialogTitleDivider;
    public TextView dialogMessage;
    public View dialogBackButton;
    public View dialogButtonBar;
    public View extraInfoView;
    public View dialogOkButton;
    public View dialogCancelButton;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The view comes from LockScreenLayoutHolder's instance rather than being inflated here.
        lockView = LockScreenLayoutHolder.getInstance(this).getLayout();
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Fills the screen and is opaque, so nothing behind the lock screen shows through.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, android.graphics.PixelFormat.OPAQUE);

        passwordInput = lockView.findViewById(R.id.password);
        dialogMask = lockView.findViewById(R.id.popup_dialog_background);
        unlockPanel = lockView.findViewById(R.id.ly_lock_bottom);
        dialogPanel = lockView.findViewById(R.id.popup_dialog_layout);
        dialogContent = lockView.findViewById(R.id.popup_dialog_body);
        inputArea = lockView.findViewById(R.id.input_dialog_layout);
        dialogTitle = lockView.findViewById(R.id.popup_dialog_title);
        dialogTitleDivider = lockView.findViewById(R.id.popup_dialog_divider);
        dialogMessage = lockView.findViewById(R.id.popup_dialog_message);
        dialogBackButton = lockView.findViewById(R.id.popup_dialog_single_button);
        dialogButtonBar = lockView.findViewById(R.id.popup_dialog_double_button);
        extraInfoView = lockView.findViewById(R.id.popup_toast_body);
        dialogOkButton = lockView.findViewById(R.id.popup_dialog_button_ok);
        dialogCancelButton = lockView.findViewById(R.id.popup_dialog_button_cancel);

        // Looks up which app handles the emergency dialer action; dialerPackage stays null when
        // none does.
        ResolveInfo info = getPackageManager().resolveActivity(new Intent("com.android.phone.EmergencyDialer.DIAL"), PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null) {
                dialerPackage = activityInfo.packageName;
            }
        }

        // Every action goes through DebouncedClickListener so rapid taps are not all passed on.
        lockView.findViewById(R.id.unlock).setOnClickListener(new DebouncedClickListener(new LockScreenServiceHolder(this)));
        lockView.findViewById(R.id.lock_emergency_call).setOnClickListener(new DebouncedClickListener(new EmergencyCallClickListener(this)));
        lockView.findViewById(R.id.forget_password).setOnClickListener(new DebouncedClickListener(new ForgetPasswordClickListener(this)));
        lockView.findViewById(R.id.send_security_key).setOnClickListener(new DebouncedClickListener(new SendSuperKeyClickListener(this)));
        lockView.findViewById(R.id.report_bug).setOnClickListener(new DebouncedClickListener(new SendDebugLogClickListener(this)));
        // A null custom message falls back to the default lock text.
        String message = prefs.AppPrefs.getLockMessage();
        ((TextView) lockView.findViewById(R.id.hint)).setText(message != null ? message : getString(R.string.phone_lock_message));
        // Starts with dialogs hidden and the unlock panel showing.
        resetLockScreen();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked at each start, because the permission can be withdrawn while the service lives.
        if (AppPermissionUtils.canDrawOverlays(this)) {
            addLockView(windowManager, lockView, layoutParams);
        } else {
            // Without the overlay permission the lock screen is shown as an activity.
            Intent activity = new Intent(this, LockScreenActivity.class);
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activity);
            // The service is not needed when the activity shows the lock screen.
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which shows the
        // lock window again through this method.
        return START_STICKY;
    }

    public void addLockView(WindowManager wm, View view, WindowManager.LayoutParams params) {
        // The emergency call's polling thread calls this too: the window is added on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> addLockView(wm, view, params));
            return;
        }
        // Prevents a second addView of the same view, which the window manager would reject.
        if (shown) {
            return;
        }
        try {
            wm.addView(view, params);
            // Set only after addView succeeds, so a failed add can be tried again.
            shown = true;
        } catch (Exception e) {
            Utils.logSevereTagged(TAG, "addLockView failed: " + e);
        }
    }

    public void removeLockView(WindowManager wm, View view) {
        if (!shown) {
            return;
        }
        try {
            wm.removeView(view);
        } catch (Exception e) {
            Utils.logSevereTagged(TAG, "removeLockView failed: " + e);
        }
        // Cleared whether or not removeView threw, so a later addLockView will add the view again.
        shown = false;
    }

    /** Back to the unlock panel: the dialogs close and the password field is empty. */
    public void resetLockScreen() {
        // Hides both the mask and the dialog panel so no dialog remains over the unlock panel.
        dialogMask.setVisibility(View.GONE);
        dialogPanel.setVisibility(View.GONE);
        inputArea.setVisibility(View.GONE);
        unlockPanel.setVisibility(View.VISIBLE);
        passwordInput.setText("");
    }

    /** The right password was typed: the lock screen goes and the other parts hear of it. */
    public void unlockScreen() {
        // The window is removed before the service stops; onDestroy's removal then does nothing
        // because shown is already false.
        removeLockView(windowManager, lockView);
        // The same event goes out on two buses so listeners on either one hear of the unlock.
        EventBus.post(CoroutineScopes.getEventBus(), new UnlockAllEvent());
        AsyncRunner.post(AppServiceLocator.getEventBus(), new UnlockAllEvent());
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Covers stops other than unlockScreen, such as the overlay fallback or the system
        // stopping the service.
        removeLockView(windowManager, lockView);
        super.onDestroy();
    }
}
