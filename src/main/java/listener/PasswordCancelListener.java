/*
 * On click, sets the cancelled result on the password activity and finishes it, so the activity
 * that started it receives RESULT_CANCELED.
 */
package listener;

import android.app.Activity;
import android.view.View;

import com.pelsavio.tmmssuite.password.ui.PasswordCheckActivity;

/** Cancel of the password check: nothing is allowed. */
public final class PasswordCancelListener implements View.OnClickListener {
    public final PasswordCheckActivity activity;

    public PasswordCancelListener(PasswordCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
