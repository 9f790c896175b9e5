/*
 * Receives the broadcast results of the login screen's network jobs and moves Login on from them.
 * A token success checks the license and source page to pick the main screen, back navigation, an
 * available-license dialog, license registration or activation-key extension. It then stores the
 * sign-in state and a SHA-256 hash of password plus account ID. A token error maps its code to a
 * dialog or toast. Account-creation and get-license results close or advance the screen.
 * hasReceiver, set when registration starts, makes get-license results count only after that
 * start.
 */
package app.ui2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import java.util.Calendar;

import sss.ResultUtils;
import app.HashUtil;
import app.Utils;
import app.license.LicenseUtils;
import prefs.AppPrefs;
import text.StringUtils;

public final class LoginResultReceiver extends BroadcastReceiver {
    public final Login login;

    public LoginResultReceiver(Login login) {
        super();
        this.login = login;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        String tag = Login.TAG;
        Utils.logSevereTagged(tag, "Login receive: " + action);
        Login login = this.login;
        if ("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.succ".equals(action)) {
            JobResult jobResult = JobResult.getJobResult(intent.getExtras());
            // Without a job result, the broadcast is ignored and nothing below runs, including the
            // sign-in bookkeeping.
            if (jobResult == null) {
                return;
            }

            // The success payload is cast to LicenseInformation; any other result type would throw
            // ClassCastException here.
            NetworkJobManager.LicenseInformation license = (NetworkJobManager.LicenseInformation)jobResult.result;
            Utils.logSevereTagged(tag, "login sucess:status:" + license.licenseStatus + " ,expireDate:" + license.expireDate + " ,bizType:" + license.bizType + " ,autoRenew:" + license.autoRenew);
            Utils.logSevereTagged(tag, "from page is " + login.fromPage);
            int fromPage = login.fromPage;
            // Pages 107 and 103 and the value -1 take the else branch, which extends by activation
            // key or shows the over-seat dialog. Any other page goes through the transfer logic.
            // For example, fromPage 105 enters this branch and fromPage 103 does not.
            if (fromPage != 107 && fromPage != 103 && fromPage != -1) {
                boolean transferable = login.networkJobManager.isTranserable();
                String tmmsLicense = login.networkJobManager.availableTMMSLicense();
                String tiLicense = login.networkJobManager.aviableTiLicense();
                Utils.logNoticeTagged(tag, "isTransferable: " + transferable + ", AvailableTMMSLicense: " + tmmsLicense + ", AvailableTiLicense: " + tiLicense);
                Utils.logNoticeTagged(tag, "Dismiss IAP notification now");
                ((NotificationManager) login.getApplication().getSystemService("notification")).cancel(8035);
                // This is checked first, so a full license goes straight to the main entry whether
                // or not it is transferable.
                if (login.networkJobManager.isFullLicense()) {
                    Login.dismissProgressDialog(login);
                    Utils.logNoticeTagged(tag, "this account has full license, go to main UI direclty");
                    Toast.makeText(login.getApplicationContext(), login.getString(R.string.subscription_updated), 1).show();
                    TelemetryCollectionManager.activationLogin();
                    login.startActivity(new Intent(login, TmmsSuiteComMainEntry.class));
                    login.finish();
                } else if (!transferable) {
                    Login.dismissProgressDialog(login);
                    Utils.logNoticeTagged(tag, "is not transferable , goBackToOriginalPage" + login.fromPage);
                    Login.navigateAfterLogin(login);
                } else if (transferable) {
                    // When both available licenses are empty there is nothing to register, so
                    // dialog 1020 is shown; if either exists, registration starts instead.
                    if (TextUtils.isEmpty(tmmsLicense) && TextUtils.isEmpty(tiLicense)) {
                        Login.dismissProgressDialog(login);
                        Utils.logSevereTagged(tag, "Login -> show AVAILABLE_LICENSE_POPUP");
                        login.showDialog(1020);
                    } else {
                        boolean noTmmsLicense = TextUtils.isEmpty(tmmsLicense);
                        Utils.logSevereTagged(tag, "Login: have AvailableTMMSLicense");
                        // The third argument is true when only the Ti license is present; for
                        // example, an empty TMMS license with a non-empty Ti license passes true.
                        login.networkJobManager.startRegisterWithExistLicense(true, false, noTmmsLicense);
                        // Arms the get-license handling at the end of this method. The progress
                        // dialog stays open until that result arrives.
                        login.hasReceiver = true;
                    }
                }
            } else {
                Login.dismissProgressDialog(login);
                // Over-seat accounts get dialog 1030, and no extension is started.
                if (login.overSeat) {
                    Utils.logSevereTagged(tag, "Login -> CESSP and AK is overseat, show DIALOG_OVER_SEAT");
                    login.showDialog(1030);
                } else {
                    com.google.android.gms.internal.measurement.a_2.u(new StringBuilder("Login -> startExtendLicenseByAK : "), login.inputAk, tag);
                    login.networkJobManager.startExtendLicenseByAK(true, login.inputAk);
                    // The toast and main page follow the extension call at once, without waiting
                    // for its result.
                    Toast.makeText(login.getApplicationContext(), login.getString(R.string.subscription_updated), 1).show();
                    TelemetryCollectionManager.activationLogin();
                    Utils.logSevereTagged(tag, "Login -> goToMainUI");
                    login.startMainPage(true);
                }
            }

            // The steps below run after every branch above, including those that already finished
            // Login or started registration.
            String accountId = login.networkJobManager.getAccountID();
            if (accountId == null || accountId.length() == 0) {
                Utils.logWarningTagged(tag, "login account is null");
            }

            String password = Login.loginPassword;
            // An empty account or password only logs a warning; a null in the concatenation below
            // becomes the text "null".
            if (password == null || password.length() == 0) {
                Utils.logWarningTagged(tag, "login password is null");
            }

            // The hash input is the password followed by the account ID, and the result is stored
            // on the manager before it is checked.
            String hashedPassword = HashUtil.digest(Login.loginPassword + accountId, "SHA-256");
            login.networkJobManager.setHashedPassword(hashedPassword);
            if (hashedPassword == null || hashedPassword.length() == 0) {
                Utils.logWarningTagged(tag, "login hashPassword is null");
                hashedPassword = HashUtil.digest("12345678" + accountId, "SHA-256");
                login.networkJobManager.setHashedPassword(hashedPassword);
                login.networkJobManager.startSyncPasword(true);
            }

            ResultUtils.onSignInSuccess(login);
            // The sign-in flag, account and hash are written last, after navigation has already
            // been requested.
            MMKV prefs = AppPrefs.mmkv;
            prefs.putBoolean("sign_in", true);
            prefs.putString("Account", Login.loginAccount);
            AppPrefs.saveHashedPassword(hashedPassword);
        } else {
            if ("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro".equals(action)) {
                Utils.logWarningTagged(tag, "receive ServiceConfig.JOB_GET_AUTHJOB_GENERNATE_ACCESS_TOKEN_REQUEST_ERRO_INTENTKEY_REQUEST_ERRO_INTENT");
                JobResult jobResult = JobResult.getJobResult(intent.getExtras());
                if (jobResult == null) {
                    return;
                }

                // An error result must carry an Integer code; a null result throws on unboxing.
                int errorCode = (Integer)jobResult.result;
                Utils.logWarningTagged(tag, "err:" + errorCode);
                Login.dismissProgressDialog(login);
                // Codes 95000606, 95000518 and 95000519 store the code on Login and share dialog
                // 101. Any code not listed gets a generic error toast.
                if (errorCode == 1001) {
                    login.showDialog(1016);
                } else if (errorCode == 95000505) {
                    login.showDialog(1015);
                } else if (errorCode == 95000630) {
                    login.showDialog(1040);
                } else if (errorCode != 95000606 && errorCode != 95000518 && errorCode != 95000519) {
                    Toast.makeText(login.getApplicationContext(), login.getString(R.string.normal_error), 1).show();
                } else {
                    login.errorCode = errorCode;
                    login.showDialog(101);
                }

                // Every error path that reaches this point reports a non-fatal exception with the
                // code, after its dialog or toast.
                FireBaseTracker.trackNonFetalException(new Exception("Login Failure", new Throwable(StringUtils.concat("Login Error Code:", errorCode))));
                return;
            }

            if ("com.tmmssuite.consumer.createaccount.net.error".equals(action)) {
                login.showDialog(1016);
            } else if ("com.tmmssuite.consumer.createaccount.success".equals(action)) {
                long now = Calendar.getInstance().getTimeInMillis();
                // ignore a repeated success broadcast within one second
                if (now - login.lastTime < 1000L) {
                    return;
                }

                // lastTime is updated only for accepted broadcasts. For example, with one accepted
                // at 5000, a broadcast at 5800 is dropped and one at 6100 is accepted.
                login.lastTime = now;
                // AppPrefs.onAccountCreated runs only when LicenseUtils.isExpired reports false.
                if (!LicenseUtils.isExpired(context)) {
                    AppPrefs.onAccountCreated();
                }

                ResultUtils.onSignInSuccess(login);
                if (login.overSeat) {
                    Utils.logSevereTagged(tag, "Login -> CREATE_ACCOUNT_SUCCESS, CESSP and AK is overseat, show DIALOG_OVER_SEAT");
                    login.showDialog(1030);
                } else {
                    login.finish();
                }
            } else if ("com.pelsavio.tmmssuite.GetLicenseRequest.succ".equals(action) && login.hasReceiver) {
                login.hasReceiver = false;
                Login.dismissProgressDialog(login);
                Utils.logSevereTagged(tag, "Login -> goToMainUI");
                login.startMainPage(false);
                Toast.makeText(login.getApplicationContext(), login.getString(R.string.subscription_updated), 1).show();
                TelemetryCollectionManager.activationLogin();
            } else if ("com.pelsavio.tmmssuite.GetLicenseRequest.erro".equals(action) && login.hasReceiver) {
                login.hasReceiver = false;
                Login.dismissProgressDialog(login);
                Utils.logSevereTagged(tag, "Login -> goToMainUI");
                login.startMainPage(false);
            }
        }
    }
}
