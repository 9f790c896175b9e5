/*
 * Copies the dialog's text into passwordInput, then runs the normal unlock click on it.
 */
package app.lockscreen.listeners;

import android.view.View;
import android.widget.EditText;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;

/**
 * OK of the security key dialog of the lock screen (accounts signed in with OIDC have no password
 * field): the typed key unlocks like a password.
 */
public final class AppUtil implements View.OnClickListener {
    public final LockScreenActivity activity;
    public final EditText input;

    public AppUtil(LockScreenActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        activity.passwordInput.setText(input.getText());
        // A fresh LockScreenHolder does the check, the retry count and the callback, so the key
        // goes through every step a typed password does.
        new LockScreenHolder(activity).onClick(view);
    }
}
