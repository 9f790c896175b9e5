/*
 * Sign-in button handler that hands off to SignInPopupActivity.attemptSignIn(); any input checks
 * and the request itself happen there.
 */
package app.ui2;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.login.ui.SignInPopupActivity;

public final class SignInClickListener implements View.OnClickListener {
    public final SignInPopupActivity activity;

    public SignInClickListener(SignInPopupActivity signInPopupActivity) {
        this.activity = signInPopupActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.attemptSignIn();
    }
}
