/*
 * Handles clicks on the password page of account creation by view id. The create button requires
 * both password fields to pass their validators and to match exactly. It then sends a registration
 * request built from the typed password and the activity's stored account info, and shows a
 * non-cancelable wait dialog. The email link only finishes the page.
 */
package app.accountsetup;

import android.app.ProgressDialog;
import android.view.View;

import app.Utils;
import app.listener.DialogCancelListener;

import com.nulabinc.zxcvbn.Zxcvbn;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountPwdPageActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

public final class CreateAccountPwdClickListener implements View.OnClickListener {
    
    public final CreateAccountPwdPageActivity activity;
    
    @Override
    public void onClick(View view) {
        boolean canRegister = false;
        switch (view.getId()) {
            case R.id.btn_create_account:
                Zxcvbn zxcvbn = CreateAccountPwdPageActivity.passwordStrengthChecker;
                // Both validators are called before either result is tested, so neither call is
                // skipped.
                boolean isPwdValid = activity.validatePassword();
                boolean isRePwdValid = activity.validateRepassword();
                if (isPwdValid && isRePwdValid) {
                    // The match is checked only after both validators pass. A mismatch writes an
                    // error under the repeat field and leaves canRegister false, which blocks the
                    // request.
                    if (activity.pwdInput.getText().toString().equals(activity.repwdInput.getText().toString())) {
                        canRegister = true;
                    } else {
                        Utils.logSevere("Password not match");
                        activity.repwdErrorView.setText(R.string.create_account_pwd_not_match);
                    }
                }
                if (canRegister) {
                    activity.getClass();
                    Utils.logSevere("Send register account request");
                    String pwd = activity.pwdInput.getText().toString();
                    String name = activity.accountInfo.accountName;
                    String country = activity.accountInfo.countryCode;
                    String birthday = activity.accountInfo.birthday;
                    String secondaryEmail = activity.accountInfo.secondaryEmail;
                    // Optional fields that are null are sent as empty strings. Name, country and
                    // birthday are passed as stored, with no such fallback.
                    if (secondaryEmail == null) {
                        secondaryEmail = "";
                    }
                    String phoneNumber = activity.accountInfo.phoneNumber;
                    if (phoneNumber == null) {
                        phoneNumber = "";
                    }
                    // The opt-in checkbox is sent as Y when checked and N otherwise.
                    String receiveMsg = activity.receiveMsgCheck.isChecked() ? "Y" : "N";
                    // The request starts before the wait dialog is built, so it still runs if
                    // showing the dialog throws; that exception is swallowed below.
                    NetworkJobManager.getInstance(activity).startRegisterWithNewAccount(false, name, pwd, country, birthday, secondaryEmail, phoneNumber, receiveMsg);
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setMessage(activity.getResources().getString(R.string.wait));
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.setOnCancelListener(new DialogCancelListener(activity, 6));
                    try {
                        activity.progressDialog.show();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    return;
                }
            case R.id.tv_email:
                activity.finish();
                return;
            default:
                return;
        }
    }
    
    public CreateAccountPwdClickListener(CreateAccountPwdPageActivity activity) {
        this.activity = activity;
    }
}
