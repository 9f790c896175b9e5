/*
 * Handles the result of the account verification started from the uninstall confirmation dialog.
 * It always dismisses that dialog first. On success it proceeds with the uninstall and closes the
 * screen without a transition animation. On failure the error code selects the outcome: 51003
 * shows the not-same-account dialog, 51001 closes the screen quietly, and any other code shows a
 * generic error with the code appended. The OK button of both error dialogs closes the screen
 * through UninstallClickListener.
 */
package uninstall;

import android.content.DialogInterface;

import androidx.work.t_2;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.uninstall.Uninstall;
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity;

import dialog.AlertDialogBuilder;

import app.auth.VerifyCallback;

import kotlin.Unit;

public final class UninstallAuthCallback implements VerifyCallback {
    /**
     * The confirmation dialog that was open when verification started; it is dismissed before any
     * branch runs.
     */
    public final DialogInterface dialog;
    public final Uninstall uninstallActivity;

    public UninstallAuthCallback(Uninstall uninstall, DialogInterface dialogInterface) {
        this.uninstallActivity = uninstall;
        this.dialog = dialogInterface;
    }

    @Override
    public final void onVerifyResult(AppAuthHandleActivity authActivity, boolean success, String token, String userId, String errorMessage, int errorCode) {
        AppAuthHandleActivity handleActivity = (AppAuthHandleActivity) authActivity;
        Boolean succeeded = (Boolean) success;
        String tokenString = (String) token;
        String userIdString = (String) userId;
        String errorMessageString = (String) errorMessage;
        Integer code = (Integer) errorCode;

        int requestCode = Uninstall.requestCode;
        Uninstall uninstall = uninstallActivity;
        uninstall.getClass();
        // Dismissing before branching means every outcome, including the error dialogs, starts
        // with the confirmation dialog closed.
        this.dialog.dismiss();

        if (!succeeded) {
            if (code.intValue() == 51003) {
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(uninstall, 0);
                dialogBuilder.setTitle(R.string.went_wrong);
                dialogBuilder.setMessage(R.string.auth_verify_fail_not_same_account);
                dialogBuilder.setPositiveButton(R.string.ok, new UninstallClickListener(uninstall, 2));
                dialogBuilder.create().show();
            } else if (code.intValue() == 51001) {
                uninstall.finish();
                uninstall.overridePendingTransition(0, 0);
            } else {
                AlertDialogBuilder errorDialogBuilder = new AlertDialogBuilder(uninstall, 0);
                errorDialogBuilder.setTitle(R.string.went_wrong);
                // The code is appended after a blank line, e.g. code 500 gives the normal_error
                // text followed by "ERROR_CODE: 500".
                errorDialogBuilder.message = uninstall.getString(R.string.normal_error) + "\n\nERROR_CODE: " + code;
                errorDialogBuilder.setPositiveButton(R.string.ok, new UninstallClickListener(uninstall, 3));
                errorDialogBuilder.create().show();
            }
        } else {
            t_2.m(uninstall);
            uninstall.proceedUninstall();
            uninstall.finish();
            // Passing 0 for both animations closes the screen with no transition.
            uninstall.overridePendingTransition(0, 0);
        }

        return;
    }
}
