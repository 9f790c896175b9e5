/*
 * Handles clicks on the base-info account screen by view id. The next button checks the email,
 * both names and, when a location is set or the default country is in use, the phone. Only if
 * every check passes does it show a non-cancelable wait dialog, store the typed email on the
 * activity and start an account-exists check. The location control opens the activity's country
 * dialog if there is one. The sign-in link hands any stored email to the login screen as a pending
 * account, then starts sign-in and finishes this screen.
 */
package app.accountsetup;

import android.app.ProgressDialog;
import android.view.View;

import app.Utils;
import app.listener.DialogCancelListener;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import navigation.ActivityNavigator;

public final class CreateAccountNextClickListener implements View.OnClickListener {
    
    public final CreateAccountBaseInfoPageActivity activity;
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                Utils.logSevere("click next");
                boolean isEmailValid = false;
                String tag = CreateAccountBaseInfoPageActivity.TAG;
                // Each validator is assigned to its own variable before the combined test, so none
                // is skipped by short-circuit evaluation.
                isEmailValid = activity.validateEmail();
                boolean isName1Valid = activity.validateName(activity.name1Input);
                boolean isName2Valid = activity.validateName(activity.name2Input);
                // The phone is validated only when a location is set or the default country is
                // used; otherwise it counts as valid.
                boolean isPhoneValid = activity.locationSet || activity.useDefaultCountry ? activity.validatePhone() : true;
                // Any single failure returns here, before a dialog is created or a request is
                // sent.
                if (!(isEmailValid && isName1Valid && isName2Valid && isPhoneValid)) {
                    return;
                }
                activity.getClass();
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getResources().getString(R.string.wait));
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.setOnCancelListener(new DialogCancelListener(activity, 5));
                // If showing the dialog throws, the exception is swallowed so that the email is
                // still stored and the check still starts.
                try {
                    activity.progressDialog.show();
                } catch (Exception e) {
                }
                // The email is stored before the check, so the sign-in link below can later pass
                // it on as the pending account.
                activity.accountEmail = activity.emailInput.getText().toString();
                NetworkJobManager.getInstance(activity).startCheckAccountExists(false, activity.accountEmail);
                return;
            case R.id.sp_location:
                // The country dialog may not exist yet; in that case the click does nothing.
                if (activity.countryDialog != null) {
                    activity.countryDialog.show();
                    return;
                }
                return;
            case R.id.tv_email_sign_in_msg:
                // An email is handed over only after a next click has stored one; otherwise
                // sign-in starts with no pending account set here.
                if (activity.accountEmail != null) {
                    Login.hasPendingAccount = true;
                    Login.pendingAccount = activity.accountEmail;
                }
                ActivityNavigator.startSignIn(112, activity);
                activity.finish();
                return;
            default:
                return;
        }
    }
    
    public CreateAccountNextClickListener(CreateAccountBaseInfoPageActivity activity) {
        this.activity = activity;
    }
}
