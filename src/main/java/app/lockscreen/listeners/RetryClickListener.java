/*
 * Click handler that calls resetLockScreen on its LockScreenUIService; it serves as the back
 * button of the forget-password message.
 */
package app.lockscreen.listeners;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;

public final class RetryClickListener implements View.OnClickListener {

    public final LockScreenUIService service;

    public RetryClickListener(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        final String str = LockScreenUIService.TAG;
        service.resetLockScreen();
    }
}
