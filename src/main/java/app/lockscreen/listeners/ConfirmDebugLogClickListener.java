/*
 * Hands the support tool's send-file intent to IntentHelper.send, then resets the lock screen
 * window.
 */
package app.lockscreen.listeners;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;

import app.core.IntentHelper;

/**
 * OK of "send debug log" on the lock screen window: the logs go to support, then the unlock panel
 * shows again.
 */
public final class ConfirmDebugLogClickListener implements View.OnClickListener {
    public final LockScreenUIService service;

    public ConfirmDebugLogClickListener(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        // The intent carries only an action string, with no component or extras, and it is handed
        // off before the panel resets.
        IntentHelper.send(service, new Intent("com.pelsavio.tmmssuite.supporttool.ACTION_SEND_FILE_TO_CTIS"));
        service.resetLockScreen();
    }
}
