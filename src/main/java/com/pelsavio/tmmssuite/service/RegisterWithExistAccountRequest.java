/*
 * Registers the device against an existing account through the RegisterWithExistAccount endpoint.
 * genRequestString builds a request map from the stored auth key, account id, PID and VID, plus
 * device and app data. processResponseBody stores the returned license, PID, VID, grace period,
 * auth key, super key and transferable flag, and then starts a license query. isFromLogin chooses
 * which stored values are read and written, and which intent actions are reported.
 */
package com.pelsavio.tmmssuite.service;

import debug.DebugLog;
import app.Utils;
import app.broadcast.AppVersion;
import app.config.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

public class RegisterWithExistAccountRequest extends UniAPI {
    public static final String TAG = ServiceConfig.makeLogTag(RegisterWithExistAccountRequest.class);

    /**
     * Defaults to true, so the four-argument constructor follows the login path.
     */
    private boolean isFromLogin = true;

    /**
     * Always reports the GetAuthKeyRequest success and error actions, and leaves isFromLogin at
     * true.
     */
    public RegisterWithExistAccountRequest(Boolean needMore, String start, String success, String jobID) {
        super(needMore, !needMore, true, "com.pelsavio.tmmssuite.start.RegisterWithExistAccountRequest",
                "com.pelsavio.tmmssuite.GetAuthKeyRequest.succ",
                "com.pelsavio.tmmssuite.GetAuthKeyRequest.erro",
                ServiceConfig.HTTP_UNI_URL + "RegisterWithExistAccount",

                jobID);
    }

    /**
     * When isFromLogin is false, the job reports through the GetLicenseRequest actions instead of
     * the GetAuthKeyRequest ones.
     */
    public RegisterWithExistAccountRequest(Boolean needMore, Boolean isFromLogin, String jobID) {
        super(needMore, !needMore, true, "com.pelsavio.tmmssuite.start.RegisterWithExistAccountRequest",
                isFromLogin ? "com.pelsavio.tmmssuite.GetAuthKeyRequest.succ" : "com.pelsavio.tmmssuite.GetLicenseRequest.succ",
                isFromLogin ? "com.pelsavio.tmmssuite.GetAuthKeyRequest.erro" : "com.pelsavio.tmmssuite.GetLicenseRequest.erro",
                ServiceConfig.HTTP_UNI_URL + "RegisterWithExistAccount",
                jobID);
        this.isFromLogin = isFromLogin;
    }

    @Override
    public String genRequestString() throws JSONException, ServiceErrorException {
        String authKey = getAuthKey(isFromLogin);
        String accountID = getAccountId(isFromLogin);
        // Both values are required. If either is empty, the method throws ServiceErrorException
        // 1010 before any request is built.
        if (authKey.equals("") || accountID.equals("")) {
            Utils.logNoticeTagged(TAG, "No authKey or accountID to register with account!");
            throw new ServiceErrorException(1010);
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("AuthKey", authKey);
        map.put("AccountID", accountID);
        map.put("PID", getPid(isFromLogin));
        map.put("VID", getVid(isFromLogin));
        map.put("UniqueID", serviceDelegate.prefHelper.uid());
        map.put("Locale", serviceDelegate.prefHelper.locale());
        map.put("Model", serviceDelegate.prefHelper.model());
        map.put("APPVER", AppVersion.getVersion());
        map.put("IAPAccount", getGoogleAccount());
        map.put("DeviceCountryIso", AppUtils.getDeviceCountryIso(serviceDelegate.getApplicationContext()));
        map.put("ProjectCode",getProjectCode());
        // ProtocolJsonParser.genRequest turns the map into the request text, with this class as
        // the request type.
        String registerWithExistAccountRequest = ProtocolJsonParser.genRequest(RegisterWithExistAccountRequest.class, map);
        DebugLog.log("Register With Exist Account request is ", registerWithExistAccountRequest, TAG);
        return registerWithExistAccountRequest;
    }

    @Override
    public String processResponseBody(String httpResponseBody) throws JSONException,
            ResponseDecodingException, ServiceErrorException, IOException {

        ProtocolJsonParser.RegisterWithExistAccountResponse response =
                ProtocolJsonParser.parseResponse(ProtocolJsonParser.RegisterWithExistAccountResponse.class, httpResponseBody);

        String responseCode = response.responseCode;
        // Only the response code "0" counts as success and triggers the stores below.
        if (responseCode.equals("0")) {
            NetworkJobManager.LicenseInformation licenseInfo =
                    new NetworkJobManager.LicenseInformation(response.LicenseStatus, response.BizType,
                            response.ExpireDate, response.AutoRenew);
            // Store product information.
            storeLicenseInfo(isFromLogin, licenseInfo);
            storePid(isFromLogin, response.UpdatedPID);
            storeVid(isFromLogin, response.UpdatedVID);

            storeGracePeriodEndDate(isFromLogin, response.GracePeriodEndDate);
            updateAuthKey(isFromLogin, response.UpdatedAuthKey);

            // Store super key if non-null.
            String superKey = response.SuperKey;
            // When the super key is null, this method leaves any stored super key unchanged and
            // only logs.
            if (superKey != null) {
                storeSuperKey(isFromLogin, superKey);
            } else {
                Utils.logNoticeTagged(TAG, "The superkey is null when registerWithExistAccount");
            }

            storeIsTransferable(isFromLogin, response.IsTransferable);
            Utils.logNoticeTagged(TAG, "RegisterWithExistAccountRequest response");
            // On the login path, GetLicenseRequest runs at once with this job's id, retry flag,
            // intent actions and service delegate, so its outcome is reported as this job's. This
            // method does not delete the job here.
            if (isFromLogin) {
                GetLicenseRequest req = new GetLicenseRequest(isRetryWhenPossible, true, false, false, jobID);
                req.onErrorIntentAction = onErrorIntentAction;
                req.onSuccessIntentAction = onSuccessIntentAction;
                req.serviceDelegate = serviceDelegate;
                req.internalExecute();
            } else {
                // Otherwise this job is removed first, and a separate license query is started
                // through NetworkJobManager.
                serviceDelegate.jobStore.deleteJob(jobID);
                NetworkJobManager.getInstance(serviceDelegate.getApplicationContext()).startGetLicense(false, false);
            }
            // A successful registration clears the flag recording a missing-registration-info
            // error.
            if (serviceDelegate.prefHelper.meetNoRegInfoError()) {
                serviceDelegate.prefHelper.setMeetNoRegInfoError(false);
            }
        } else {
            String errorIdStr = "Register With Exist Account error! " + responseCode + " " + response.responseError;
            Utils.logNoticeTagged(TAG, errorIdStr);
            // A non-numeric code makes parseInt throw NumberFormatException. Code 95000507 is
            // logged but not thrown, so in that case the method returns normally.
            int errorId = Integer.parseInt(responseCode);
            if (errorId != 95000507) {
                throw new ServiceErrorException(errorId);
            }
        }
        // The response code is returned both on success and in the tolerated error case.
        return responseCode;
    }

}
