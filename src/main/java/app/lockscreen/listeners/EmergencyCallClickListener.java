/*
 * Opens the emergency dialer from the lock screen service and takes the lock view out of the
 * window so the dialer can be seen. It then starts a LockScreenTask of kind 1 on a new thread,
 * which puts the lock view back once the user leaves the dialer.
 */
package app.lockscreen.listeners;

import android.content.Intent;
import android.view.View;

import app.Utils;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;

public final class EmergencyCallClickListener implements View.OnClickListener {

    public final LockScreenUIService service;

    public EmergencyCallClickListener(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // While the static flag is off, clicks do nothing: no dialer opens and the lock view
        // stays.
        if (!LockScreenUIService.emergencyCallEnabled)
            return;
        final Intent emergencyIntent = new Intent("com.android.phone.EmergencyDialer.DIAL");
        // NEW_TASK is required because the intent is started from a Service, not an Activity;
        // EXCLUDE_FROM_RECENTS keeps the dialer out of the recents list.
        emergencyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        LockScreenUIService service = this.service;
        service.startActivity(emergencyIntent);
        final String TAG = LockScreenUIService.TAG;
        Utils.logSevereTagged(TAG, "hideUIForEmergencyCall");
        // The view is removed only after the dialer is started, and the task below polls every 100
        // ms to add it back.
        service.removeLockView(service.windowManager, service.lockView);
        new Thread(new LockScreenTask(service, 1)).start();
    }
}
