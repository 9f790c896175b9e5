/*
 * Cancel only resets the lock screen window. No log is sent, unlike ConfirmDebugLogClickListener,
 * which sends its request first.
 */
package app.lockscreen.listeners;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;

/** Cancel of "send debug log" on the lock screen window. */
public final class CancelDebugLogClickListener implements View.OnClickListener {
    public final LockScreenUIService service;

    public CancelDebugLogClickListener(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.resetLockScreen();
    }
}
