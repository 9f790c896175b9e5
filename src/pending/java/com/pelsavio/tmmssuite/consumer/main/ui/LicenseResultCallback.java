package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.preference.PreferenceActivity;

import app.AppContextHolder;
import app.auth.AppAuthUtils;
import callback.VerifyCallback;
import dialog.AlertDialogBuilder;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity;

import kotlin.Unit;

public final class LicenseResultCallback implements VerifyCallback {
    public final CustomizedSettingsController settings;

    public LicenseResultCallback(CustomizedSettingsController customizedSettingsController) {
        this.settings = customizedSettingsController;
    }

    @Override
    public final Unit invoke(Object activityObj, Object successObj, Object firstText, Object secondText, Object thirdText, Object codeObj) {
        String message;
        AppAuthHandleActivity appAuthHandleActivity = (AppAuthHandleActivity) activityObj;
        // success must be non-null, and errorCode must be non-null whenever success is false,
        // since both are unboxed.
        Boolean success = (Boolean) successObj;
        String firstString = (String) firstText;
        String secondString = (String) secondText;
        String thirdString = (String) thirdText;
        Integer errorCode = (Integer) codeObj;
        CustomizedSettingsController customizedSettingsController = this.settings;
        Context context = AppContextHolder.context;
        boolean booleanValue = success;
        PreferenceActivity preferenceActivity = customizedSettingsController.activity;
        // Auth starts only on success with an application context present. A success without a
        // context falls through to the error code checks.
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
            // The numeric error code is appended so it is visible to the user.
            errorDialogBuilder.message = message + "\n\nERROR_CODE: " + errorCode;
            errorDialogBuilder.setPositiveButton(R.string.ok, new DismissDialogListener(1));
            errorDialogBuilder.create().show();
        }
        return Unit.INSTANCE;
    }
}
