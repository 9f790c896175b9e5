/*
 * Click handler that signs in with one saved credential. It refreshes preferences and logs the
 * credential ID, then stops with a network dialog if the network is unavailable. Otherwise it
 * shows loading and does one of two things, depending on the flag given at construction: sign in
 * with the stored access token, or have the login manager set the credential and then log in with
 * the same credential ID.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.Utils;
import app.auth.AppAuthUtils;
import prefs.AppPrefs;

public final class SsoCredentialLoginListener implements View.OnClickListener {
    public final SsoLoginAdapter presenter;
    public final JSONObject credential;
    public final boolean useAccessToken;

    public SsoCredentialLoginListener(SsoLoginAdapter ssoLoginAdapter, JSONObject jSONObject, boolean z) {
        this.presenter = ssoLoginAdapter;
        this.credential = jSONObject;
        this.useAccessToken = z;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        JSONObject jSONObject = this.credential;
        SsoLoginActivity ssoLoginActivity = this.presenter.activity;
        try {
            AppPrefs.update();
            // getString throws when credential_id is missing. That exit comes before showLoading,
            // so no loading indicator is left on screen.
            Utils.logSevereTagged("SsoLoginUI", "credential_id:" + jSONObject.getString("credential_id"));
            if (!ssoLoginActivity.isNetworkAvailable(ssoLoginActivity)) {
                ssoLoginActivity.showDialog(10031);
                return;
            }
            ssoLoginActivity.showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        boolean z = this.useAccessToken;
        try {
            if (z) {
                // optString is used here, so a missing access_token does not throw.
                AppAuthUtils.signInWithAccessToken(ssoLoginActivity, ssoLoginActivity.toString(), jSONObject.optString("access_token"));
            } else {
                // The credential is set for the ID first, and the login by the same ID follows.
                ssoLoginActivity.loginManager.startSetCredentialByApplicationID(false, jSONObject.getString("credential_id"));
                ssoLoginActivity.loginManager.startLoginByCrendential(false, jSONObject.getString("credential_id"), false);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
