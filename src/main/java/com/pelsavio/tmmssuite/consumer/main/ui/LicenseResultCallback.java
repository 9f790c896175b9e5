/*
 * Receives the result of the auth verification that the settings sign-out item starts, and turns
 * it into either an auth re-initialisation or an error dialog. On success, and only when
 * AppContextHolder.context is present, it calls AppAuthUtils.initAuth with an AppLockViewModel for
 * the controller. Otherwise the error code selects the dialog.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.preference.PreferenceActivity;

import app.AppContextHolder;
import app.auth.AppAuthUtils;
import app.auth.VerifyCallback;
import dialog.AlertDialogBuilder;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity;

public final class LicenseResultCallback implements VerifyCallback {
    public final CustomizedSettingsController settings;

    public LicenseResultCallback(CustomizedSettingsController customizedSettingsController) {
        this.settings = customizedSettingsController;
    }

    @Override
    public final void onVerifyResult(AppAuthHandleActivity appAuthHandleActivity, boolean success, String beforeAccount,
                                     String verifiedAccount, String description, int code) {
        String message;
        Integer errorCode = code;
        CustomizedSettingsController customizedSettingsController = this.settings;
        Context context = AppContextHolder.context;
        boolean booleanValue = success;
        PreferenceActivity preferenceActivity = customizedSettingsController.activity;
        // Success alone is not enough: when AppContextHolder.context is null, the code falls
        // through to the error-code checks.
        if (booleanValue && context != null) {
            AppAuthUtils.initAuth(preferenceActivity, customizedSettingsController.toString(), new AppLockViewModel(customizedSettingsController, 1));
        } else if (errorCode.intValue() == 51003) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(preferenceActivity);
            alertDialogBuilder.setTitle(R.string.went_wrong);
            alertDialogBuilder.setMessage(R.string.auth_verify_fail_not_same_account);
            alertDialogBuilder.setPositiveButton(R.string.ok, new DismissDialogListener(0));
            alertDialogBuilder.create().show();
        } else if (errorCode.intValue() != 51001) {
            String normalError = preferenceActivity.getString(R.string.normal_error);
            if (errorCode.intValue() == 51004) {
                message = preferenceActivity.getString(R.string.network_error_send_super_key);
            } else {
                message = normalError;
            }
            AlertDialogBuilder errorDialogBuilder = new AlertDialogBuilder(preferenceActivity);
            errorDialogBuilder.setTitle(R.string.went_wrong);
            errorDialogBuilder.message = message + "\n\nERROR_CODE: " + errorCode;
            errorDialogBuilder.setPositiveButton(R.string.ok, new DismissDialogListener(1));
            errorDialogBuilder.create().show();
        }
    }
}
