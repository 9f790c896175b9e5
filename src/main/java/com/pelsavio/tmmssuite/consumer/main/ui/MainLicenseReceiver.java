/*
 * Reacts to broadcasts from license, credential and access-token jobs and routes each action to
 * the entry screen taken from the holder. Job outcomes arrive as a JobResult in the intent extras,
 * and a missing result ends handling silently. The entry screen's queryStep selects how a
 * credential query or token failure proceeds, and most of those paths reset it to -1, which
 * matches no branch on a later broadcast. Each license success with a result ends by refreshing
 * the entry's license state under its lock and scheduling the expiry notice.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import app.AppContextHolder;
import app.Utils;
import app.auth.CredentialUtils;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import debug.DebugLog;
import errors.LicenseErrorHandler;
import prefs.AppPrefs;
import receiver.ReceiverHolder;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the license, credential and token job broadcasts for the main entry screen.
 * usageDao.insertAdapter is always cast to TmmsSuiteComMainEntry, so any other object there
 * fails with ClassCastException.
 */
public final class MainLicenseReceiver extends BroadcastReceiver {

    /**
     * Set once in the constructor. Its insertAdapter is read again on every use rather than
     * cached, so it must hold the entry screen whenever a broadcast arrives.
     */
    public final ReceiverHolder usageDao;

    public MainLicenseReceiver(ReceiverHolder usageDao) {
        this.usageDao = usageDao;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action alone picks the branch; an action that matches none of the checks is only
        // logged.
        String action = intent.getAction();
        Utils.logSevereTagged("MainLicenseHelper", "onReceive: " + action);
        if ("com.pelsavio.tmmssuite.GetLicenseRequest.succ".equals(action) || "com.pelsavio.GetAuthKeyByCredentialMainUiRequest.succ".equals(action) || "com.pelsavio.GetAuthKeyForDeviceTrialRequest.succ".equals(action)) {
            // A missing JobResult ends handling here, before any dialog is dismissed or any state
            // is refreshed.
            JobResult jobResult = JobResult.getJobResult(intent.getExtras());
            if (jobResult == null) {
                return;
            }
            // The result is cast to LicenseInformation. Its expireDate text is read as
            // milliseconds in GMT, falling back to the epoch start when it is not a number.
            NetworkJobManager.LicenseInformation licenseInfo = (NetworkJobManager.LicenseInformation) jobResult.result;
            Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
            try {
                instance.setTimeInMillis(parseLongOrZero(licenseInfo.expireDate));
            } catch (NumberFormatException e) {
                instance.setTimeInMillis(0L);
            }
            // Both dates are formatted with the app's locale date format, and are used only in the
            // log line that follows.
            String expireDateText = DateFormat.getDateFormat(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).getApplicationContext()).format(instance.getTime());
            String nowText = DateFormat.getDateFormat(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).getApplicationContext()).format(new Date());
            Utils.logSevereTagged("MainLicenseHelper", "licenseChangeReceiver :status:" + licenseInfo.licenseStatus + " ,expireDate:" + licenseInfo.expireDate + ", expireDate:" + expireDateText + ", now Date:" + nowText + " ,bizType:" + licenseInfo.bizType + " ,autoRenew:" + licenseInfo.autoRenew);
            // The progress dialog is dismissed for every success action, before the page-specific
            // handling.
            app.util.AppUtils.dismissProgressDialog();
            // fromPage 4 enters for any of the three success actions, while fromPage 115 enters
            // only for the license request action. Other pages skip straight to the state refresh.
            if (("com.pelsavio.tmmssuite.GetLicenseRequest.succ".equals(action) && ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).fromPage == 115) || ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).fromPage == 4) {
                if (((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).fromPage == 4) {
                    // Coming from page 4, the stored easy-activation value and both prefilled
                    // email copies are blanked first.
                    AppPrefs.editor.putString("easy_activation", "");
                    NetworkJobManager.getInstance(AppContextHolder.context).setPrefillEmail("");
                    PreferenceHelper.getInstance(AppContextHolder.context).setPreEmail("");
                }
                // A full license goes straight to first-launch handling. A transferable one opens
                // TransferLicense when neither available-license text is set, and otherwise
                // registers with the existing license. A license that is neither gets no action
                // here.
                if (NetworkJobManager.getInstance(context).isFullLicense()) {
                    ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).handleFirstLaunch();
                } else if (NetworkJobManager.getInstance(context).isTranserable()) {
                    String aviableTiLicense = NetworkJobManager.getInstance(context).aviableTiLicense();
                    String availableTMMSLicense = NetworkJobManager.getInstance(context).availableTMMSLicense();
                    Utils.logSevereTagged("MainLicenseHelper", "AvailableTiLicense: " + aviableTiLicense + "AvailableTMMSLicense: " + availableTMMSLicense);
                    if (TextUtils.isEmpty(aviableTiLicense) && TextUtils.isEmpty(availableTMMSLicense)) {
                        Intent transferIntent = new Intent();
                        transferIntent.putExtra("GK_KEY", "");
                        transferIntent.setClass(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).getApplicationContext(), TransferLicense.class);
                        ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).startActivity(transferIntent);
                    } else {
                        // The third argument is true when aviableTiLicense returned text. The same
                        // check shows a long toast before first-launch handling and the activation
                        // telemetry call.
                        NetworkJobManager.getInstance(context).startRegisterWithExistLicense(true, false, !TextUtils.isEmpty(aviableTiLicense));
                        if (!TextUtils.isEmpty(aviableTiLicense)) {
                            Toast.makeText(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).getApplicationContext(), ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).getString(R.string.sso_activity_main_ti_license_toast), 1).show();
                        }
                        ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).handleFirstLaunch();
                        TelemetryCollectionManager.activationLogin();
                    }
                }
            }
            // The state refresh runs while holding the entry screen's monitor, so it cannot
            // overlap other code synchronized on that object. The expiry notice is scheduled after
            // the lock is released.
            synchronized(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter)) {
                ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).refreshLicenseState(255, action);
            }
            ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).scheduleExpiryNotice();
        } else if ("com.pelsavio.tmmssuite.GetLicenseRequest.erro".equals(action) || "com.pelsavio.GetAuthKeyByCredentialMainUiRequest.erro".equals(action) || "com.pelsavio.GetAuthKeyForDeviceTrialRequest.erro".equals(action)) {
            Utils.logNoticeTagged("MainLicenseHelper", "get License request failed");
            JobResult jobResult = JobResult.getJobResult(intent.getExtras());
            if (jobResult == null) {
                return;
            }
            // For failure actions the result is an Integer code. Only 95000518 and 95000519
            // trigger the shared license error handling and dialog 1009; any other code is just
            // logged.
            int intValue = ((Integer) jobResult.result).intValue();
            if (intValue != 95000518 && intValue != 95000519) {
                return;
            }
            LicenseErrorHandler.handleLicenseError(context);
            ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).showDialog(1009);
        } else if (action.equals("com.pelsavio.tmmssuite.QueryCredentialFromMainUI.succ")) {
            JobResult jobResult = JobResult.getJobResult(intent.getExtras());
            if (jobResult == null) {
                return;
            }
            // The result is the SSO account list as JSON array text, and queryStep decides what to
            // do with it. Steps 2 and 4 look for an account matching the prefilled email, steps 3
            // and 5 switch to SsoLoginActivity when accounts exist, and other steps do nothing.
            String ssoList = (String) jobResult.result;
            DebugLog.log("SSOList: ", ssoList, "MainLicenseHelper");
            int step = ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep;
            if (step == 3) {
                ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep = -1;
                try {
                    // Step 3 opens SsoLoginActivity and finishes the entry if either the server
                    // list or the locally stored SSO accounts is non-empty. If both are empty, or
                    // the JSON cannot be parsed, it falls through to the EULA.
                    JSONArray accounts = new JSONArray(ssoList);
                    ArrayList credentials = CredentialUtils.getSsoAccounts(AppContextHolder.context);
                    if (accounts.length() > 0 || credentials.size() != 0) {
                        AppPrefs.setSsoList(ssoList);
                        app.util.AppUtils.dismissProgressDialog();
                        TmmsSuiteComMainEntry entry = (TmmsSuiteComMainEntry) this.usageDao.insertAdapter;
                        entry.getClass();
                        entry.startActivity(new Intent(entry, SsoLoginActivity.class));
                        entry.finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                app.util.AppUtils.dismissProgressDialog();
                ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).showEula();
            } else if (step == 2) {
                ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep = -1;
                try {
                    JSONArray accounts = new JSONArray(ssoList);
                    // Scans entries in order and stops at the first one whose account_info.email
                    // equals the prefilled email and whose credential_id is non-empty, then sets
                    // that credential and logs in with it. No match, or any entry that is not an
                    // object, ends in the sign-in popup.
                    for (int i = 0; i < accounts.length(); i++) {
                        JSONObject account = accounts.getJSONObject(i);
                        JSONObject accountInfo = account.optJSONObject("account_info");
                        if (accountInfo != null) {
                            String email = accountInfo.optString("email");
                            String credentialId = account.optString("credential_id");
                            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(credentialId) && email.equals(NetworkJobManager.getInstance(context).prefillEmail())) {
                                NetworkJobManager.getInstance(context).startSetCredentialByApplicationID(false, credentialId);
                                NetworkJobManager.getInstance(context).startLoginByCrendential(false, credentialId, true);
                                app.util.AppUtils.dismissProgressDialog();
                                return;
                            }
                        }
                    }
                    ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).showSignInPopup(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).showSignInPopup(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep);
                }
            } else if (step == 4) {
                ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep = -1;
                // Before matching, a non-empty static prefilled email is copied into the manager,
                // so the comparison below uses it; the static easy-activation value is stored too.
                if (!TextUtils.isEmpty(TmmsSuiteComMainEntry.prefilledEmail)) {
                    NetworkJobManager.getInstance(context).setPrefillEmail(TmmsSuiteComMainEntry.prefilledEmail);
                }
                CredentialUtils.setEasyActivation(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).getApplicationContext(), TmmsSuiteComMainEntry.easyActivation);
                try {
                    JSONArray accounts = new JSONArray(ssoList);
                    // Uses the same matching rule as step 2, but an empty list opens the sign-in
                    // popup instead.
                    if (accounts.length() > 0) {
                        for (int i = 0; i < accounts.length(); i++) {
                            JSONObject account = accounts.optJSONObject(i);
                            JSONObject accountInfo = account.optJSONObject("account_info");
                            if (accountInfo != null) {
                                String email = accountInfo.optString("email");
                                String credentialId = account.optString("credential_id");
                                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(credentialId) && email.equals(NetworkJobManager.getInstance(context).prefillEmail())) {
                                    NetworkJobManager.getInstance(context).startSetCredentialByApplicationID(false, credentialId);
                                    NetworkJobManager.getInstance(context).startLoginByCrendential(false, credentialId, true);
                                    return;
                                }
                            }
                        }
                    } else {
                        ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).showSignInPopup(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).showSignInPopup(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep);
                }
            } else if (step == 5) {
                ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep = -1;
                try {
                    // Step 5 saves a non-empty list and opens SsoLoginActivity with from_page 105
                    // before finishing. An empty list or bad JSON only dismisses the progress
                    // dialog.
                    if (new JSONArray(ssoList).length() > 0) {
                        AppPrefs.setSsoList(ssoList);
                        app.util.AppUtils.dismissProgressDialog();
                        TmmsSuiteComMainEntry entry = (TmmsSuiteComMainEntry) this.usageDao.insertAdapter;
                        entry.getClass();
                        Intent ssoIntent = new Intent(entry, SsoLoginActivity.class);
                        ssoIntent.putExtra("from_page", 105);
                        entry.startActivity(ssoIntent);
                        entry.finish();
                        return;
                    }
                } catch (JSONException e) {
                    Utils.logSevereTagged("MainLicenseHelper", "server returned wrong json format");
                }
                app.util.AppUtils.dismissProgressDialog();
            }
        } else if (action.equals("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro")) {
            ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).mainUIHelper.dismissProgressDialog();
            // On a token failure, step 3 opens SsoLoginActivity when local SSO accounts exist and
            // returns before queryStep is reset; without them it shows the EULA. Step 2 shows the
            // sign-in popup with the value 2, because the reset to -1 comes after that call.
            int step = ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep;
            if (step == 3) {
                if (!CredentialUtils.getSsoAccounts(AppContextHolder.context).isEmpty()) {
                    TmmsSuiteComMainEntry entry = (TmmsSuiteComMainEntry) this.usageDao.insertAdapter;
                    entry.getClass();
                    entry.startActivity(new Intent(entry, SsoLoginActivity.class));
                    entry.finish();
                    return;
                } else {
                    ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).showEula();
                }
                ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep = -1;
            } else if (step == 2) {
                ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).showSignInPopup(((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep);
                ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).queryStep = -1;
            }
        } else if ("com.tmmssuite.consumer.enterak.net.error".equals(action)) {
            ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).showDialog(1010);
        } else if ("com.tmmssuite.consumer.login.pidchanged".equals(action)) {
            ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).initActionBar();
        } else if ("com.pelsavio.tmmssuite.SetLicenseRequest.succ".equals(action)) {
            ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).handleLicenseSet(action);
        } else if ("cancel_uninstall".equals(action)) {
            ((TmmsSuiteComMainEntry) this.usageDao.insertAdapter).finish();
        }
    }

    /** The number in text, or 0 when it is missing or not a number. */
    private static long parseLongOrZero(String text) {
        // Trims first, so " 42 " yields 42. Catching RuntimeException covers both non-numeric text
        // and null text, whose trim throws NullPointerException, and both yield 0.
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
