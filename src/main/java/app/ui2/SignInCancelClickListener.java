/*
 * Cancel-button handler for SignInPopupActivity that returns result code 102 together with the
 * activity's own launch intent, then closes the popup.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.login.ui.SignInPopupActivity;

public final class SignInCancelClickListener implements View.OnClickListener {
    public final SignInPopupActivity activity;

    public SignInCancelClickListener(SignInPopupActivity signInPopupActivity) {
        this.activity = signInPopupActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Activity signInPopupActivity = this.activity;
        // The result must be set before finish() so the caller receives 102 rather than a default
        // result.
        signInPopupActivity.setResult(102, signInPopupActivity.getIntent());
        signInPopupActivity.finish();
    }
}
