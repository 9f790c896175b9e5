/*
 * Unlock click of LockScreenUIService; it uses LockScreenHolder.matches for the check and
 * CallbackFunction kind 4 for the outcome.
 */
package app.lockscreen.listeners;

import android.view.View;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;

import app.listener.CallbackFunction;
import app.lock3.BoolHolder;
import sss.ResultUtils;

/**
 * "Unlock" on the lost device lock screen window: the same check as the activity's
 * (LockScreenHolder); the result goes to CallbackFunction kind 4.
 */
public final class LockScreenServiceHolder implements View.OnClickListener {
    public final LockScreenUIService service;

    public LockScreenServiceHolder(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        boolean unlocked = LockScreenHolder.matches(service, service.passwordInput.getText().toString());
        if (unlocked) {
            ResultUtils.mmkv.putBoolean("LOCK", false);
            ResultUtils.mmkv.putBoolean("LOCK_SIM", false);
        } else {
            service.retryCount++;
            service.passwordInput.setText("");
            // Unlike LockScreenHolder.onClick, this path shows a plain Toast and does not hide the
            // soft keyboard.
            Toast.makeText(service, R.string.incorrect_password, Toast.LENGTH_SHORT).show();
        }
        // The callback runs on success and failure alike, with BoolHolder carrying the result.
        new CallbackFunction(this, 4).invoke(new BoolHolder(unlocked));
    }
}
