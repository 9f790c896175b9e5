/*
 * Base for Omega requests sent with HTTP DELETE. The constructor stores the target URL and
 * switches the HTTP method. customizeHeader writes a content type, a request id and a signed
 * authorization header straight into requestBuilder, so it needs requestBuilder in place. The
 * signature depends on the token and secret held in ServiceUtil at the moment of the call.
 */
package com.pelsavio.tmmssuite.service;

import debug.DebugLog;
import app.Utils;
import app.config.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class OmegaDeleteAPI extends NetworkBodyJob {

    public static final String TAG = ServiceConfig.makeLogTag(OmegaPutAPI.class);

    public OmegaDeleteAPI(Boolean isRetry, Boolean needMore, Boolean isASynchronAt,
                          String genrequestIntent, String success, String error, String jobURL, String jobID) {

        super(genrequestIntent, success, error, isRetry, needMore, isASynchronAt, jobID);
        this.jobURL = jobURL;
        Utils.logDiagnosticTagged(TAG, "Job " + jobID + " URL is " + jobURL);
        setHttpMethod(HttpMethod.DELETE);
    }

    @Override
    public boolean couldBreakLoop(String responseBody) throws ServiceErrorException {
        // Always true, so the job stops after one response instead of looping.
        return true;
    }

    @Override
    public void execute() {
        execute(false);
    }

    public void customizeHeader(String email) {
        requestBuilder.addHeader("Content-Type", "application/json;charset=utf-8");
        // The request id is a local timestamp, then "-", then the jobID. The same id is sent as a
        // header and mixed into the signing key, so both must come from this one value.
        String td = new SimpleDateFormat("yyyyMMdd_HHmmsssss").format(new Date());
        td = DebugLog.builder(td, "-").append(jobID).toString();
        String requestId = td;
        requestBuilder.addHeader("omega-request-id", requestId);
        String token = ServiceUtil.access_token;
        String secretKey = ServiceUtil.token_secret_key;
        String urlSigned = ServiceConfig.URL_OMEGA_PATH + "account.credentials";
        urlSigned += email;
        urlSigned += ServiceConfig.HTTP_OMEGA_SERVER;
        // The key is the secret followed by the request id. What gets signed is URL_OMEGA_PATH
        // plus "account.credentials", then the email, then HTTP_OMEGA_SERVER.
        String key = secretKey + requestId;
        String signature = AppUtils.sign(key, urlSigned);
        String authorization = DebugLog.concat("omega_auth2 ", token, signature);
        requestBuilder.addHeader("authorization", authorization);
    }
}
