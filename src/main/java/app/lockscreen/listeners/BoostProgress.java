/*
 * Asks NetworkJobManager to send the security key, then resets the lock screen window to its
 * unlock panel.
 */
package app.lockscreen.listeners;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

/**
 * OK of "send security key" on the lock screen window: the key is mailed to the account, then the
 * unlock panel shows again.
 */
public final class BoostProgress implements View.OnClickListener {
    public final LockScreenUIService service;

    public BoostProgress(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        NetworkJobManager.getInstance(service).startRetriveSuperKey(false);
        // The reset follows as soon as the call returns; this click does not check whether the key
        // was sent.
        service.resetLockScreen();
    }
}
