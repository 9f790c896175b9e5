/*
 * Login button handler that hands the stored Login to the static Login.attemptLogin, the same call
 * KeyEnterListener makes on Enter in mode 0.
 */
package app.ui2;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.login.ui.Login;

public final class LoginClickListener implements View.OnClickListener {
    public final Login login;

    public LoginClickListener(Login login) {
        super();
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        Login.attemptLogin(this.login);
    }
}
