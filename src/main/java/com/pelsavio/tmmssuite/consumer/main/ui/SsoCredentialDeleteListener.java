/*
 * Click handler for a saved sign-in credential row that asks the user to confirm removal. On
 * click, it reads the credential's ID and OIDC flag from the JSON, logs them, and opens a dialog
 * whose message includes the stored display text. The cancel button gets a DialogActionListener,
 * and the remove button hands the position, activity, credential ID, display text and OIDC flag to
 * an AccountRemoveListener.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import app.Utils;
import dialog.AlertDialogBuilder;

import com.pelsavio.socialprivacyscanner.view.DialogActionListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import org.json.JSONObject;

public final class SsoCredentialDeleteListener implements View.OnClickListener {
    public final SsoLoginAdapter presenter;
    public final JSONObject credential;
    /**
     * Text inserted into the confirmation message; the ID used for removal is read separately from
     * the JSON's credential_id key.
     */
    public final String credentialId;
    public final int position;

    public SsoCredentialDeleteListener(SsoLoginAdapter ssoLoginAdapter, JSONObject jSONObject, String str, int i) {
        this.presenter = ssoLoginAdapter;
        this.credential = jSONObject;
        this.credentialId = str;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = this.credentialId;
        int i = this.position;
        SsoLoginAdapter ssoLoginAdapter = this.presenter;
        JSONObject jSONObject = this.credential;
        // The opt getters do not throw on missing keys, unlike getString, so the dialog still
        // opens for incomplete JSON, with is_oidc defaulting to false.
        boolean optBoolean = jSONObject.optBoolean("is_oidc", false);
        String optString = jSONObject.optString("credential_id");
        Utils.logSevereTagged("SsoLoginUI", "delete credential_id:" + optString + ", OIDC:" + optBoolean);
        int state = SsoLoginActivity.loginState;
        SsoLoginActivity ssoLoginActivity = ssoLoginAdapter.activity;
        // The localized template receives the display text through String.format.
        String message = String.format(ssoLoginActivity.getString(R.string.sso_delete_credential_message), str);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(ssoLoginActivity);
        alertDialogBuilder.setTitle(R.string.sso_delete_credential_title);
        alertDialogBuilder.message = message;
        alertDialogBuilder.setNegativeButton(R.string.cancel_button, new DialogActionListener(19));
        // Removal happens only in the remove button's listener; this click itself only builds and
        // shows the dialog.
        alertDialogBuilder.setPositiveButton(R.string.must_button_remove, new AccountRemoveListener(i, ssoLoginActivity, optString, str, optBoolean));
        alertDialogBuilder.create().show();
    }
}
