/*
 * Serves as one cancel listener for dialogs on many screens. The int type decides both the class
 * that target is cast to and what happens when the dialog is cancelled. Most types finish the
 * target activity, closing the screen behind the dialog. Types 2, 7, 10 and 11 only dismiss the
 * dialog. The two login types first cancel their pending credential request. Type and target must
 * match at construction, because a mismatched pair throws ClassCastException only when the dialog
 * is cancelled.
 */
package app.listener;

import android.content.DialogInterface;

import app.remoteconfig.ProgressHelper;
import com.pelsavio.optimizer.ui.AutoSaverActivity;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.EditDeviceNameActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountPwdPageActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.consumer.login.ui.SignInPopupActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.TransferLicense;
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WifiScanResultActivity;
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int type;
    /**
     * Its actual class depends on type, as the casts in onCancel show.
     */
    public final Object target;

    public DialogCancelListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0:
                ((WifiResultFragment)target).activity.finish();
                break;
            case 1:
                ((AutoSaverActivity)target).switchButton.setChecked(false);
                dialog.dismiss();
                break;
            case 2:
            case 7:
            case 10:
            case 11:
                dialog.dismiss();
                break;
            case 3:
                ProgressHelper ph = (ProgressHelper)target;
                // The helper is dismissed first, then the activity it belongs to is finished.
                ph.dismiss();
                ph.activity.finish();
                break;
            case 4:
                ((EditDeviceNameActivity)target).finish();
                break;
            case 5:
                ((CreateAccountBaseInfoPageActivity)target).finish();
                break;
            case 6:
                ((CreateAccountPwdPageActivity)target).finish();
                break;
            case 8:
                Login login = (Login) target;
                // When networkJobManager is null there is nothing to cancel, but the screen still
                // finishes.
                if (login.networkJobManager != null) {
                    login.networkJobManager.cancelLogin(login.credentialRequestId);
                }
                login.finish();
                break;
            case 9:
                SignInPopupActivity signInPopupActivity = (SignInPopupActivity) target;
                // Same pattern as type 8: cancel the credential request when a job manager exists,
                // then finish.
                if (signInPopupActivity.jobManager != null) {
                    signInPopupActivity.jobManager.cancelLogin(signInPopupActivity.credentialId);
                }
                signInPopupActivity.finish();
                break;
            case 12:
                ((TransferLicense)target).finish();
                break;
            case 13:
                ((WifiScanResultActivity)target).finish();
                break;
            // Every unlisted type, including negative values, ends up here and casts target to
            // WtpWifiCheckerActivity.
            default:
                ((WtpWifiCheckerActivity)target).finish();
                break;
        }
    }
}
