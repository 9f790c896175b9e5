/*
 * Opens the forgot-password web page in a browser. ServiceUtil builds the URL from the account
 * field's current text.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.Utils;

import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.service.ServiceUtil;

public final class ForgetPasswordClickListener implements View.OnClickListener {
    public final Login login;

    public ForgetPasswordClickListener(Login login) {
        super();
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        Login login = this.login;

        try {
            Uri uri = Uri.parse(ServiceUtil.getForgetPwdUrl(login, login.accountInput.getText()));
            // ACTION_VIEW with the BROWSABLE category limits handlers to activities that can be
            // opened from a link.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(uri);
            login.startActivity(intent);
        } catch (Exception e) {
            Utils.logNoticeTagged(Login.TAG, " no browser could be opened for rating");
        }

    }
}
