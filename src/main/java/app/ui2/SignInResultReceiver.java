/*
 * Receives the access-token request's success and error broadcasts for SignInPopupActivity. Either
 * broadcast first closes any showing progress dialog. On success it logs the license details,
 * stores a salted password hash and the account in preferences, sets a result code from the
 * license type, and finishes the popup. On error it maps the returned integer code to an inline
 * message or one of two dialogs.
 */
package app.ui2;

import android.view.View;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.l0_2;

import app.HashUtil;
import app.Utils;
import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.login.ui.SignInPopupActivity;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import prefs.AppPrefs;
import sss.ResultUtils;

public final class SignInResultReceiver extends BroadcastReceiver {
    public final SignInPopupActivity activity;

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored, and in that case the progress dialog is left
        // showing.
        if (action == null) {
            return;
        }
        SignInPopupActivity signInPopupActivity = this.activity;
        Dialog dialog = signInPopupActivity.progressDialog;
        // Errors while dismissing are swallowed; the field is cleared only if dismiss() succeeds.
        if (dialog != null && dialog.isShowing()) {
            try {
                signInPopupActivity.progressDialog.dismiss();
                signInPopupActivity.progressDialog = null;
            } catch (Exception e10) {
            }
        }
        if ("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.succ".equals(action)) {
            // A missing job result stops processing, so the popup stays open without a result.
            JobResult jobResult = JobResult.getJobResult(intent.getExtras());
            if (jobResult == null) {
                return;
            }
            NetworkJobManager.LicenseInformation licenseInformation = (NetworkJobManager.LicenseInformation) jobResult.result;
            String str = SignInPopupActivity.TAG;
            StringBuilder sb2 = new StringBuilder("login sucess:status:");
            sb2.append(licenseInformation.licenseStatus);
            sb2.append(" ,expireDate:");
            sb2.append(licenseInformation.expireDate);
            sb2.append(" ,bizType:");
            sb2.append(licenseInformation.bizType);
            sb2.append(" ,autoRenew:");
            com.google.android.gms.internal.measurement.a_2.u(sb2, licenseInformation.autoRenew, str);
            String accountID = signInPopupActivity.jobManager.getAccountID();
            // The hash input is the typed password followed by the account ID, e.g. password "abc"
            // and ID "42" hash the string "abc42" with SHA-256.
            String hashedPwd = HashUtil.hash(signInPopupActivity.passwordEdit.getText().toString() + accountID, "SHA-256");
            signInPopupActivity.jobManager.setHashedPassword(hashedPwd);
            ResultUtils.onSignInSucceeded(signInPopupActivity);
            MMKV b = AppPrefs.store;
            b.putBoolean("sign_in", true);
            b.putString("Account", signInPopupActivity.account);
            AppPrefs.setHashedPassword(hashedPwd);
            // A full license returns 103 and any other license returns 100; the code is set before
            // finish() so the caller receives it.
            signInPopupActivity.setResult(signInPopupActivity.jobManager.isFullLicense() ? 103 : 100);
            signInPopupActivity.finish();
            Utils.logSevereTagged(str, "in sign in pop up, after sign in successfully, then check the input AK has availale seat? the AK type is AC or GK?");
            return;
        }
        if ("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro".equals(action)) {
            String str2 = SignInPopupActivity.TAG;
            Utils.logNoticeTagged(str2, "receive ServiceConfig.JOB_GENERNATE_ACCESS_TOKEN_REQUEST_ERRO_INTENT");
            JobResult jobResult2 = JobResult.getJobResult(intent.getExtras());
            if (jobResult2 == null) {
                return;
            }
            // The error result is cast to Integer directly, so it must be a non-null Integer or
            // this line throws.
            int intValue = ((Integer) jobResult2.result).intValue();
            l0_2.v("err:", intValue, str2);
            // Code 1001 opens dialog 1016 and nothing else is done for it.
            if (intValue == 1001) {
                signInPopupActivity.showDialog(1016);
                return;
            }
            if (intValue == 95000505) {
                signInPopupActivity.errorView.setVisibility(View.VISIBLE);
                signInPopupActivity.errorView.setText(R.string.incorrect);
            } else if (intValue == 95000606 || intValue == 95000518 || intValue == 95000519) {
                signInPopupActivity.errorCode = intValue;
                signInPopupActivity.showDialog(274);
            }
        }
    }

    public SignInResultReceiver(SignInPopupActivity signInPopupActivity) {
        this.activity = signInPopupActivity;
    }
}
