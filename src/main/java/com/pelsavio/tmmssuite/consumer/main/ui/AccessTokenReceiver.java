/*
 * Handles the broadcast that reports how an access-token request went for SwitchAccountActivity,
 * and reads and writes that activity's fields directly. When the action is not null, it first
 * closes the activity's loading dialog. The success action stores a hash of the credentials, marks
 * the user signed in, and then opens the main screen or a follow-up dialog. The error action maps
 * an integer code to a dialog or to an inline message.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.HashUtil;
import app.Utils;
import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import prefs.AppPrefs;
import sss.ResultUtils;

public final class AccessTokenReceiver extends BroadcastReceiver {
    public final SwitchAccountActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        JobResult jobResult;
        SwitchAccountActivity switchAccountActivity;
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switchAccountActivity = this.activity;
        // If dismiss throws, the exception is swallowed and loadingDialog keeps its reference,
        // because the null assignment after it is skipped.
        Dialog dialog = switchAccountActivity.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            try {
                switchAccountActivity.loadingDialog.dismiss();
                switchAccountActivity.loadingDialog = null;
            } catch (Exception e) {
            }
        }
        if ("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.succ".equals(action)) {
            // If the extras hold no JobResult, handling stops silently, and the dialog has already
            // been closed by then.
            jobResult = JobResult.getJobResult(intent.getExtras());
            if (jobResult == null) {
                return;
            }
            // The success result is cast without a check, so it must be a LicenseInformation.
            NetworkJobManager.LicenseInformation result = (NetworkJobManager.LicenseInformation) jobResult.result;
            StringBuilder sb = new StringBuilder("login sucess:status:");
            sb.append(result.licenseStatus);
            sb.append(" ,expireDate:");
            sb.append(result.expireDate);
            sb.append(" ,bizType:");
            sb.append(result.bizType);
            sb.append(" ,autoRenew:");
            com.google.android.gms.internal.measurement.a_2.u(sb, result.autoRenew, SwitchAccountActivity.TAG);
            // The hash is SHA-256 over the password followed by the account ID: password "abcd"
            // with ID "42" hashes "abcd42". The same string goes to the account object and to
            // AppPrefs.
            String hash = HashUtil.hash(switchAccountActivity.password + switchAccountActivity.account.getAccountID(), "SHA-256");
            switchAccountActivity.account.setHashedPassword(hash);
            ResultUtils.onLoginSuccess(switchAccountActivity);
            MMKV mmkv = AppPrefs.mmkv;
            // These MMKV entries are written after ResultUtils.onLoginSuccess has run.
            mmkv.putBoolean("sign_in", true);
            mmkv.putString("Account", switchAccountActivity.username);
            AppPrefs.saveHashedPassword(hash);
            Utils.logNoticeTagged(SwitchAccountActivity.TAG, "go to transfer license flow");
            // A full license goes straight to the main screen. Otherwise useAccessKey and
            // loginType choose the next step.
            if (switchAccountActivity.account.isFullLicense()) {
                Utils.logNoticeTagged(SwitchAccountActivity.TAG, "this account is full license, go to main UI directly");
                switchAccountActivity.goToMain();
                return;
            }
            Utils.logNoticeTagged(SwitchAccountActivity.TAG, "this account is not full license");
            // When useAccessKey is false, the license extension starts with extendOption before
            // the main screen opens. When it is true, loginType "AK" shows dialog 1106 and any
            // other type shows 1105.
            if (!switchAccountActivity.useAccessKey) {
                switchAccountActivity.account.startExtendLicenseByAK(true, switchAccountActivity.extendOption);
                switchAccountActivity.goToMain();
            } else if (switchAccountActivity.loginType.equals("AK")) {
                switchAccountActivity.showDialog(1106);
            } else {
                switchAccountActivity.showDialog(1105);
            }
        } else if ("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro".equals(action)) {
            Utils.logSevereTagged(SwitchAccountActivity.TAG, "receive ServiceConfig.JOB_GENERNATE_ACCESS_TOKEN_REQUEST_ERRO_INTENT");
            jobResult = JobResult.getJobResult(intent.getExtras());
            if (jobResult == null) {
                return;
            }
            // Code 1001 shows dialog 1102 and 95000505 shows the incorrect message in errorText.
            // Any other code is only logged.
            int intValue = ((Integer) jobResult.result).intValue();
            androidx.core.app.l0_2.v("err:", intValue, SwitchAccountActivity.TAG);
            if (intValue != 1001) {
                if (intValue != 95000505) {
                    return;
                }
                switchAccountActivity.errorText.setVisibility(View.VISIBLE);
                switchAccountActivity.errorText.setText(R.string.incorrect);
                return;
            }
            switchAccountActivity.showDialog(1102);
        }
    }

    public AccessTokenReceiver(SwitchAccountActivity switchAccountActivity) {
        this.activity = switchAccountActivity;
    }
}
