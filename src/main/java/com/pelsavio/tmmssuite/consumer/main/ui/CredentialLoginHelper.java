/*
 * Starts the sign-in flow from a Context and listens for the credential-query broadcasts that flow
 * can produce. The constructor registers credentialReceiver for the QueryCredentialFromStartTrial
 * success action and the GenerateAccessTokenRequest error action. The query begun in
 * startCredentialFlow names that same success action. startCredentialFlow picks a path in a fixed
 * order: offline shows an error dialog, a stored client token starts a credential query behind a
 * progress dialog, stored SSO accounts open SsoLoginActivity, and otherwise the login page opens.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import java.util.ArrayList;

import app.auth.AppAuthUtils;
import app.auth.CredentialUtils;
import broadcast.BroadcastHelper;
import dialog.AlertDialogBuilder;
import app.listener.KeyEventListener;
import app.security.SecurityUtils;
import sss.ResultUtils;
import navigation.ActivityNavigator;
import app.config.AppUtils;

public final class CredentialLoginHelper {
    public static final String TAG = SecurityUtils.getLogTag(CredentialLoginHelper.class);
    /**
     * Set when startCredentialFlow begins a client-token query; dismissProgressDialog dismisses
     * and clears it.
     */
    public ProgressDialog progressDialog;
    /**
     * Starts at -1 and becomes 4 when a client-token credential query is sent.
     */
    public int pendingAction = -1;
    /**
     * Built with this helper and the value 25; it is the receiver the constructor registers for
     * the two actions.
     */
    public final androidx.appcompat.app.AppBroadcastReceivers credentialReceiver = new androidx.appcompat.app.AppBroadcastReceivers(this, 25);
    public final Context context;
    public final NetworkJobManager jobManager;

    public CredentialLoginHelper(Context context) {
        this.context = context;
        jobManager = NetworkJobManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.tmmssuite.QueryCredentialFromStartTrial.succ");
        filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro");
        int mode = AppUtils.mode;
        BroadcastHelper.registerReceiver(context, credentialReceiver, filter);
    }

    /**
     * Returns true when a credential query or SSO login was started and false when offline. After
     * opening the login page, it returns whatever AppAuthUtils.isOidcEnabled reports.
     */
    public final boolean startCredentialFlow(Context context, Intent pendingIntent, String resultMode) {
        // When offline, a cancelable dialog with an OK button is shown and nothing else runs, so
        // no login source is recorded.
        if (!AppUtils.isNetworkAvailable(context)) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setTitle(R.string.unable_contact_tm);
            builder.setMessage(R.string.unable_connect_internet);
            builder.cancelable = true;
            builder.setPositiveButton(R.string.ok, new androidx.biometric.DismissDialogListener(this, 9));
            builder.onKeyListener = new KeyEventListener(this, 4);
            builder.create().show();
            return false;
        }

        String clientToken = CredentialUtils.getClientToken(context.getApplicationContext());
        ArrayList mappings = CredentialUtils.getSsoAccounts(context.getApplicationContext());
        // The login source is stored before branching, so every online path records resultMode.
        ResultUtils.setLoginSource(context, resultMode);

        // A stored client token takes priority over SSO accounts. Any earlier progress dialog is
        // dismissed first, so progressDialog holds only the new one.
        if (!clientToken.equals("")) {
            dismissProgressDialog();
            ProgressDialog dialog = new ProgressDialog(context);
            progressDialog = dialog;
            dialog.setIndeterminate(true);
            dialog.setMessage(context.getString(R.string.wv_loading));
            dialog.show();
            pendingAction = 4;
            jobManager.startQueryCredentialWithClientToken(
                    clientToken, "com.pelsavio.tmmssuite.QueryCredentialFromStartTrial.succ");
            return true;
        }

        // With no token but at least one SSO account, pendingIntent is stashed in AppAuthUtils for
        // the SSO screen. The helper's own context is used here, not the context argument.
        if (!mappings.isEmpty()) {
            AppAuthUtils.pendingIntent = pendingIntent;
            SsoLoginActivity.launch(105, this.context);
            return true;
        }

        // Without SSO accounts, a null pendingIntent opens the plain login page; otherwise the
        // intent is handed to startLoginWithIntent.
        if (pendingIntent == null) {
            String tag = Login.TAG;
            ActivityNavigator.startLoginPage(context, 105, null);
        } else {
            String tag = Login.TAG;
            ActivityNavigator.startLoginWithIntent(context, 105, pendingIntent, -1, null, null, null, 240);
        }
        return AppAuthUtils.isOidcEnabled();
    }

    /**
     * Does nothing when no dialog is held. After dismissing, the field is nulled, so a second call
     * is a no-op.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
