/*
 * Routes clicks on the set-up account page activity and mirrors the dialog variant. Create account
 * either ends the OIDC session first and continues to sign-up in the callback, or opens the
 * base-info page directly. Sign in needs a network and then takes the first path that applies.
 * With a stored client token, it shows a loading dialog and queries credentials with a reply
 * action specific to this activity. With saved SSO accounts, it opens the SSO login screen.
 * Otherwise it ends the session and signs in from the callback.
 */
package app.accountsetup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountPageActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import java.util.ArrayList;

import app.auth.AppAuthUtils;
import app.auth.CredentialUtils;
import app.config.AppUtils;

public final class SetUpAccountPageClickListener implements View.OnClickListener {
    
    public final SetUpAccountPageActivity activity;
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_account:
                String createTag = SetUpAccountPageActivity.TAG;
                activity.getClass();
                if (AppAuthUtils.isOidcEnabled()) {
                    // Callback kind 1 continues to sign-up once the end-session call invokes it.
                    AppAuthUtils.startEndSession(activity, activity.toString(), new SetUpAccountPageCallback(activity, 1));
                    return;
                } else {
                    activity.startActivity(new Intent(activity, CreateAccountBaseInfoPageActivity.class));
                    return;
                }
            case R.id.btn_sign_in:
                String signInTag = SetUpAccountPageActivity.TAG;
                activity.getClass();
                // Without a network, dialog 1016 is shown and no token or account lookup runs.
                if (!AppUtils.isNetworkAvailable(activity)) {
                    activity.showDialog(1016);
                    return;
                }
                String clientToken = CredentialUtils.getClientToken(activity.getApplicationContext());
                ArrayList list = CredentialUtils.getSsoAccounts(activity.getApplicationContext());
                // An empty token means none is stored. equals is called on the returned value, so
                // getClientToken must not return null here.
                if (!clientToken.equals("")) {
                    // This is called before the progressDialog field is overwritten with a new
                    // dialog.
                    activity.dismissProgressDialog();
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog.setMessage(activity.getString(R.string.wv_loading));
                    activity.progressDialog.show();
                    // This action string differs from the one the dialog variant uses, which lets
                    // the reply be told apart from a query started in the dialog.
                    NetworkJobManager.getInstance(activity).startQueryCredentialWithClientToken(clientToken, "com.pelsavio.tmmssuite.QueryCredentialFromSetupAccountActivity.succ");
                    return;
                } else if (!list.isEmpty()) {
                    SsoLoginActivity.launch(112, activity);
                    return;
                } else {
                    // When there is neither a token nor an SSO account, sign-in is left to
                    // callback kind 0.
                    AppAuthUtils.startEndSession(activity, activity.toString(), new SetUpAccountPageCallback(activity, 0));
                    return;
                }
            case R.id.tv_help:
                com.bumptech.glide.c_2.S(activity, "IAPHELP");
                return;
            default:
                return;
        }
    }
    
    public SetUpAccountPageClickListener(SetUpAccountPageActivity activity) {
        this.activity = activity;
    }
}
