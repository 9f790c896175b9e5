/*
 * Cancel only resets the lock screen window to its unlock panel; unlike BoostProgress, it asks for
 * no security key.
 */
package app.lockscreen.listeners;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;

/** Cancel of "send security key" on the lock screen window. */
public final class CancelSuperKeyClickListener implements View.OnClickListener {
    public final LockScreenUIService service;

    public CancelSuperKeyClickListener(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.resetLockScreen();
    }
}
