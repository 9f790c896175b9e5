package app.background;

import app.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.pelsavio.tmmssuite.antitheft.receiver.AndroidUserSwitchReceiver;

import app.lock3.NotificationHelper;

import app.security.SecurityUtils;

import app.misc2.LockPhoneEvent;
import app.misc2.PeriodicEvent;
import app.misc2.RefreshEvent;

import services.AppServiceLocator;

import lockphone.LockState;


import bus.AsyncRunner;
import events.CoroutineScopes;
import events.EventBus;

import app.broadcast.ControllerScopeHolder;

import sss.ResultUtils;

/**
 * Background thread of LockPhone
 * 1. refresh/reload the controls in LockPhone if needed;
 * 2. lock phone periodically
 */
public final class LockPhoneMonitor implements Runnable {
    private static final String TAG = SecurityUtils.getLogTag(LockPhoneMonitor.class);
    public static boolean lockRequested = false;
    public static boolean authShowing = false;
    public static Context appContext = null;
    /**
     * One shared receiver; every constructed monitor registers this same instance.
     */
    public static AndroidUserSwitchReceiver userSwitchReceiver = new AndroidUserSwitchReceiver();

    /**
     * Polls about every 200 ms while LockState.running is set. It returns early, without the exit
     * log, once canLeave is true.
     */
    @Override
    public void run() {
        int locktime = 1;
        while (LockState.running) {
            // The flag is not cleared here, so a refresh event is posted on every pass while it
            // stays set.
            if (LockState.refreshRequested) {
                EventBus.post(CoroutineScopes.getEventBus(),new RefreshEvent());

                AsyncRunner.post(AppServiceLocator.getEventBus(),new RefreshEvent());
            }

            // stop once leaving LockPhone is allowed
            if (LockState.canLeave.get()) {
                Utils.logSevereTagged("TMMSLDP", "LockPhone canLeave: true");
                return;
            }

            // if the authentication activity is already shown,
            // no need to try to lock phone again
            if (authShowing) {
                Utils.logSevereTagged("TrackedActivity", "LockPhone thread exit because authentication is showing");
            } else {

                // 某些机型需要单独处理锁定。
                final String manufacturer = Build.MANUFACTURER;
                final String model = Build.MODEL;
                boolean hasBug = false;

                if (!TextUtils.isEmpty(manufacturer) && manufacturer.equals("FUJITSU TOSHIBA MOBILE COMMUNICATIONS LIMITED")) {
                    if (!TextUtils.isEmpty(model) && model.equals("IS12F")) {
                        hasBug = true;
                    }
                }

                // On the listed devices and when tracking is blocked, a lock event is posted only
                // when a detection flag is set and no lock was requested yet. All other devices
                // post a lock event with false on every pass.
                if (hasBug || ControllerScopeHolder.isDeviceModel("HUAWEI", "U8860") || ControllerScopeHolder.isTrackingBlocked()) {

                    if ((ResultUtils.getLockStatus() || ResultUtils.isLockedBySim()) && !lockRequested) {
                        EventBus.post(CoroutineScopes.getEventBus(), new LockPhoneEvent(true));
                        AsyncRunner.post(AppServiceLocator.getEventBus(), new LockPhoneEvent(true));
                    }

                } else {
                    if (LockState.running) {
                        EventBus.post(CoroutineScopes.getEventBus(), new LockPhoneEvent(false));
                        AsyncRunner.post(AppServiceLocator.getEventBus(), new LockPhoneEvent(false));
                    }
                }
            }

            if (LockState.periodicEnabled) {
                if (locktime % 10 == 0) {
                    EventBus.post(CoroutineScopes.getEventBus(), new PeriodicEvent());

                    AsyncRunner.post(AppServiceLocator.getEventBus(), new PeriodicEvent());
                    locktime++;
                } else {
                    locktime++;
                }
            }

            try {
                // An interrupt is only logged; the loop keeps running until running clears or
                // canLeave is set.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Utils.logSevereTagged("TrackedActivity", "LockPhone thread exit because the user go background");
    }

    public LockPhoneMonitor(Context context) {
        // A null context registers nothing and leaves appContext unchanged.
        if (context != null) {
            appContext = context.getApplicationContext();
            // From Android 13 on, registration goes through the helper; older releases register
            // directly on the application context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_USER_FOREGROUND);
                filter.addAction(Intent.ACTION_USER_BACKGROUND);
                NotificationHelper.registerUserSwitchReceiver(appContext, userSwitchReceiver, filter);
            } else {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_USER_FOREGROUND);
                filter.addAction(Intent.ACTION_USER_BACKGROUND);
                appContext.registerReceiver(userSwitchReceiver, filter);
            }
        }
    }
}
