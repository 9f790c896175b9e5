/*
 * Routes clicks in the set-up account dialog by view id. Create account either ends the OIDC
 * session first and continues to sign-up in the callback, or opens the base-info page directly.
 * Sign in needs a network and then takes the first path that applies. With a stored client token,
 * it shows a loading dialog and queries credentials with a reply action specific to this dialog.
 * With saved SSO accounts, it opens the SSO login screen. Otherwise it ends the session and signs
 * in from the callback.
 */
package app.accountsetup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountDialog;
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import java.util.ArrayList;

import app.auth.AppAuthUtils;
import app.auth.CredentialUtils;
import app.config.AppUtils;

public final class SetUpAccountDialogClickListener implements View.OnClickListener {
    
    public final SetUpAccountDialog dialog;
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_account:
                String createTag = SetUpAccountDialog.TAG;
                dialog.getClass();
                if (AppAuthUtils.isOidcEnabled()) {
                    // Callback kind 1 continues to sign-up once the end-session call invokes it.
                    AppAuthUtils.startEndSession(dialog, dialog.toString(), new SetUpAccountDialogCallback(dialog, 1));
                    return;
                } else {
                    dialog.startActivity(new Intent(dialog, CreateAccountBaseInfoPageActivity.class));
                    return;
                }
            case R.id.btn_sign_in:
                String signInTag = SetUpAccountDialog.TAG;
                dialog.getClass();
                // Without a network, dialog 1016 is shown and no token or account lookup runs.
                if (!AppUtils.isNetworkAvailable(dialog)) {
                    dialog.showDialog(1016);
                    return;
                }
                String clientToken = CredentialUtils.getClientToken(dialog.getApplicationContext());
                ArrayList list = CredentialUtils.getSsoAccounts(dialog.getApplicationContext());
                // An empty token means none is stored. equals is called on the returned value, so
                // getClientToken must not return null here.
                if (!clientToken.equals("")) {
                    // This is called before the progressDialog field is overwritten with a new
                    // dialog.
                    dialog.dismissProgress();
                    dialog.progressDialog = new ProgressDialog(dialog);
                    dialog.progressDialog.setIndeterminate(true);
                    dialog.progressDialog.setMessage(dialog.getString(R.string.wv_loading));
                    dialog.progressDialog.show();
                    // This action string differs from the one the page activity uses, which
                    // identifies this dialog as the requester of the query.
                    NetworkJobManager.getInstance(dialog).startQueryCredentialWithClientToken(clientToken, "com.pelsavio.tmmssuite.QueryCredentialFromSetupAccountDialog.succ");
                    return;
                } else if (!list.isEmpty()) {
                    SsoLoginActivity.launch(112, dialog);
                    return;
                } else {
                    // When there is neither a token nor an SSO account, sign-in is left to
                    // callback kind 0.
                    AppAuthUtils.startEndSession(dialog, dialog.toString(), new SetUpAccountDialogCallback(dialog, 0));
                    return;
                }
            case R.id.tv_help:
                com.bumptech.glide.c_2.S(dialog, "IAPHELP");
                return;
            default:
                return;
        }
    }
    
    public SetUpAccountDialogClickListener(SetUpAccountDialog dialog) {
        this.dialog = dialog;
    }
}
