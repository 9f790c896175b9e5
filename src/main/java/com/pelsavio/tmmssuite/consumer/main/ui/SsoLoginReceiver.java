/*
 * Reacts to broadcasts from background network jobs on behalf of SsoLoginActivity, dispatching on
 * the intent action. The actions cover credential login success or failure, license fetch success
 * or failure, and account info query success or failure. A successful login picks the next screen
 * from the page the user came from and from the license state. It may start a license transfer
 * whose result arrives later as a license broadcast. Account info replies fill the activity's
 * accountStates map, and the account list appears once every pending query has answered; all state
 * lives on the host activity.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.auth.AppAuthUtils;
import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.QueryAccountInfoResponse;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.sso.OIDCState;
import debug.DebugLog;
import prefs.AppPrefs;
import app.HashUtil;
import app.Utils;

public final class SsoLoginReceiver extends BroadcastReceiver
{
    public final SsoLoginActivity activity;

    public SsoLoginReceiver(SsoLoginActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        SsoLoginActivity host = activity;
        String action = intent.getAction();
        DebugLog.log("receive action ", action, "SsoLoginUI");
        if (action.equals("com.pelsavio.GetAuthKeyByCredentialRequest.succ")) { // 登陆成功
            // Login results carry a JobResult in the extras; without one the broadcast is ignored.
            JobResult jobResult = JobResult.getJobResult(intent.getExtras());

            if (jobResult == null)
                return;

            NetworkJobManager.LicenseInformation result = (NetworkJobManager.LicenseInformation) jobResult
                    .result;
            Utils.logSevereTagged("SsoLoginUI", "login sucess:status:" + result.licenseStatus +
                    " ,expireDate:" + result.expireDate + " ,bizType:" + result.bizType + " ,autoRenew:" + result.autoRenew);
            TelemetryCollectionManager.ssoComplete();
            Utils.logSevereTagged("SsoLoginUI", "from page is " + host.fromPage);
            int fp = host.fromPage;
            // Arrivals from pages 107, 103 or -1 skip the license checks: the auth key extends the
            // license and goToMainUI is called with true.
            if (fp == 107
                    || fp == 103
                    || fp == -1) {
                com.google.android.gms.internal.measurement.a_2.u(new StringBuilder("Login -> startExtendLicenseByAK : "),
                        host.authKey, "SsoLoginUI");
                host.loginManager.startExtendLicenseByAK(true, host.authKey);
                Toast.makeText(host.getApplicationContext(), host.getString(R.string.subscription_updated), Toast.LENGTH_LONG).show();
                TelemetryCollectionManager.activationLogin();
                Utils.logSevereTagged("SsoLoginUI", "Login -> goToMainUI");
                SsoLoginActivity.goToMainUI(host, true);
            } else {
                // For any other origin the checks run in order: a full license goes to the main
                // entry, a non-transferable license or origin 112 or 113 returns to the original
                // page, and only then is a transfer considered.
                boolean isTranserable = host.loginManager.isTranserable();
                String  atl = host.loginManager.availableTMMSLicense();
                String  awl = host.loginManager.aviableTiLicense();
                Utils.logSevereTagged("SsoLoginUI", "isTransferable: " + isTranserable +
                        ", AvailableTMMSLicense: " + atl + ", AvailableTiLicense: " + awl);
                Utils.logSevereTagged("SsoLoginUI", "Dismiss IAP notification now");

                if (host.loginManager.isFullLicense()) {
                    Utils.logSevereTagged("SsoLoginUI", "this account has full license, go to main UI direclty");
                    Toast.makeText(host.getApplicationContext(), host.getString(R.string.subscription_updated), Toast.LENGTH_LONG).show();
                    TelemetryCollectionManager.activationLogin();
                    host.startActivity(new Intent(host, TmmsSuiteComMainEntry.class));
                    // reportCancelOnFinish is cleared before finish(), as AccountRemoveListener
                    // also does when it leaves the page.
                    host.reportCancelOnFinish = false;
                    host.finish();

                } else if (!isTranserable || fp == 112 ||
                        fp == 113) {
                    Utils.logSevereTagged("SsoLoginUI", "is not transferable , goBackToOriginalPage" + host.fromPage);
                    host.goBackToOriginalPage();
                } else if (isTranserable) {
                    if (!TextUtils.isEmpty(atl) || !TextUtils.isEmpty(awl)) {
                        // noTmmsLicense is true when only the other license is available; for
                        // example, atl empty and awl non-empty registers with noTmmsLicense true.
                        boolean noTmmsLicense = TextUtils.isEmpty(atl);
                        Utils.logSevereTagged("SsoLoginUI", "Login: have AvailableTMMSLicense");
                        host.loginManager.startRegisterWithExistLicense(true, false, noTmmsLicense);
                        // This flag arms the GetLicenseRequest branches below; without it their
                        // broadcasts are ignored.
                        host.waitingLicenseTransfer = true;
                    } else {
                        // With no license of either kind available, the progress is dismissed and
                        // dialog 1020 is shown instead.
                        host.dismissProgress();
                        Utils.logSevereTagged("SsoLoginUI", "Login -> show AVAILABLE_LICENSE_POPUP");
                        host.showDialog(1020);
                    }
                }
            }

            // The account ID is read after the branch above, and an empty one is only logged, not
            // treated as a failure.
            String account = host.loginManager.getAccountID();
            if (account == null || account.length() == 0) {
                Utils.logNoticeTagged("SsoLoginUI", "login account is null");
            }

            String password = null;
            if (password == null || password.length() == 0) {
                Utils.logNoticeTagged("SsoLoginUI", "login password is null");
            }
            // 设置密码
            String hashPassword = HashUtil.hash(password + account, "SHA-256");
            host.loginManager.setHashedPassword(hashPassword);
            Utils.logNoticeTagged("SsoLoginUI", "login hashPassword is null");
            // 同步密码到服务器
            hashPassword = HashUtil.hash("12345678" + account, "SHA-256");
            host.loginManager.setHashedPassword(hashPassword);
            host.loginManager.startSyncPasword(true);

            MMKV prefs = AppPrefs.mmkv;
            // The sign-in flag is stored on every login success broadcast, whichever branch above
            // ran.
            prefs.putBoolean("sign_in", true);
            prefs.putString("Account", null);
            AppPrefs.saveHashedPassword(hashPassword);
        } else if (action.equals("com.pelsavio.GetAuthKeyByCredentialRequest.erro")) { // 登陆失败
            // Failure broadcasts carry the numeric error code as the job result.
            JobResult jobResult = JobResult.getJobResult(intent.getExtras());

            if (jobResult == null)
                return;

            int err = (Integer) jobResult.result;
            Utils.logNoticeTagged("SsoLoginUI", "err:" + err);
            TelemetryCollectionManager.ssoFail();
            // Each known code dismisses the progress and then opens its own dialog.
            if (err == 1001) {
                host.dismissProgress();
                host.showDialog(10031);
            } else if (err == 95000505) {
                host.dismissProgress();
                host.showDialog(1015);
            } else if (err == 95000630) {
                host.dismissProgress();
                host.showDialog(1040);
            } else if (err == 95000606 || err == 95000518 || err == 95000519) {
                // These three codes share dialog 101, so the exact code is kept in host.errorCode
                // before it opens.
                host.errorCode = err;
                host.dismissProgress();
                host.showDialog(101);
            } else { // 如果错误码不属于上述集，弹出通用错误
                Toast.makeText(host.getApplicationContext(), host.getString(R.string.normal_error), Toast.LENGTH_LONG).show();
                host.dismissProgress();
            }
        } else if ("com.pelsavio.tmmssuite.GetLicenseRequest.succ".equals(action) && host.waitingLicenseTransfer) {
            host.waitingLicenseTransfer = false;
            host.dismissProgress();
            Utils.logSevereTagged("SsoLoginUI", "Login -> goToMainUI");
            // Unlike the direct login path, goToMainUI gets false here.
            SsoLoginActivity.goToMainUI(host, false);
            Toast.makeText(host.getApplicationContext(), host.getString(R.string.subscription_updated), Toast.LENGTH_LONG).show();
            TelemetryCollectionManager.activationLogin();
        } else if ("com.pelsavio.tmmssuite.GetLicenseRequest.erro".equals(action) && host.waitingLicenseTransfer) { // 转移license失败，直接进入主界面
            // Differs from the success branch only in skipping the toast and the activation
            // telemetry.
            host.waitingLicenseTransfer = false;
            host.dismissProgress();
            Utils.logSevereTagged("SsoLoginUI", "Login -> goToMainUI");
            SsoLoginActivity.goToMainUI(host, false);
        } else if ("com.pelsavio.tmmssuite.QueryAccountInfo.succ".equals(action)) {
            Utils.logNoticeTagged("SsoLoginUI", "query account info success");

            JobResult jobResult = JobResult.getJobResult(intent.getExtras());
            // Only job IDs still in pendingQueryJobs are handled; removing the ID right after
            // makes a repeated broadcast for the same job a no-op.
            if (!host.pendingQueryJobs.contains(jobResult.jobID))
                return;

            host.pendingQueryJobs.remove(jobResult.jobID);

            String response = jobResult.result.toString();

            try {
                // The result is parsed as JSON, and the account key is looked up from
                // queryJobAccounts by job ID.
                QueryAccountInfoResponse info = new com.google.gson.Gson().fromJson(response, QueryAccountInfoResponse.class);
                String user = (String) host.queryJobAccounts.get(jobResult.jobID);

                String contact = null;
                // The passwordless SMS number wins when present; for example, a null or empty
                // number falls back to the email address.
                if (info.getPasswordless_sms_phone_number() == null || info.getPasswordless_sms_phone_number().isEmpty()) {
                    contact = info.getEmail();
                } else {
                    Utils.logNoticeTagged("SsoLoginUI", "account is registered with phone number");
                    contact = info.getPasswordless_sms_phone_number();
                }

                host.accountStates.put(user, new OIDCState(user, AppAuthUtils.getAccountIdFromJson(user), info.getFirst_name(), info.getLast_name(), contact));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    String user = (String) host.queryJobAccounts.get(jobResult.jobID);
                    host.accountStates.put(user, new OIDCState(user, AppAuthUtils.getAccountIdFromJson(user), null, null, null));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }

            // Both conditions are required, so an empty pending set does not show the list until
            // queriesSent has been set.
            if (host.queriesSent && host.pendingQueryJobs.isEmpty()) {
                SsoLoginActivity.showAccountList(host);
            }
        } else if ("com.pelsavio.tmmssuite.QueryAccountInfo.erro".equals(action)) {
            Utils.logNoticeTagged("SsoLoginUI", "query account info failed");

            // A failed query follows the same bookkeeping as a success but records the account
            // with no names or contact, so one failed account does not block the list.
            JobResult jobResult = JobResult.getJobResult(intent.getExtras());
            if (!host.pendingQueryJobs.contains(jobResult.jobID))
                return;

            host.pendingQueryJobs.remove(jobResult.jobID);

            try {
                String user = (String) host.queryJobAccounts.get(jobResult.jobID);
                host.accountStates.put(user, new OIDCState(user, AppAuthUtils.getAccountIdFromJson(user), null, null, null));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (host.queriesSent && host.pendingQueryJobs.isEmpty()) {
                SsoLoginActivity.showAccountList(host);
            }
        }
    }
}
