/*
 * Forwards every click to the activity's verifyPassword and leaves the check and its outcome
 * entirely to the activity.
 */
package listener;

import android.view.View;

import com.pelsavio.tmmssuite.password.ui.PasswordCheckActivity;

/** OK of the password check: the typed password is checked. */
public final class PasswordOkListener implements View.OnClickListener {
    public final PasswordCheckActivity activity;

    public PasswordOkListener(PasswordCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.verifyPassword();
    }
}
