/*
 * Base for Omega requests sent with HTTP PUT. The constructor stores the target URL, sets the
 * method and logs the URL. customizeHeader writes a content type, a timestamp-plus-jobID request
 * id and an authorization header into requestBuilder. The header is signed with the token and
 * secret held in ServiceUtil at call time.
 */
package com.pelsavio.tmmssuite.service;

import debug.DebugLog;
import app.Utils;
import app.config.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class OmegaPutAPI extends NetworkBodyJob {
    public static final String TAG = ServiceConfig.makeLogTag(OmegaPutAPI.class);


    public OmegaPutAPI(Boolean isRetry, Boolean needMore, Boolean isASynchronAt,
                       String genrequestIntent, String success, String error, String jobURL, String jobID) {
        super(genrequestIntent, success, error, isRetry, needMore, isASynchronAt, jobID);
        // jobURL is assigned here because the NetworkBodyJob constructor does not take a URL.
        this.jobURL = jobURL;
        setHttpMethod(HttpMethod.PUT);
        Utils.logDiagnosticTagged(TAG, "Job " + jobID + " URL is " + jobURL);
    }

    @Override
    public boolean couldBreakLoop(String responseBody) throws ServiceErrorException {
        // Always true, so a single response ends the job.
        return true;
    }

    @Override
    public void execute() {
        execute(false);
    }


    public void customizeHeader(String email) {
        requestBuilder.addHeader("Content-Type", "application/json;charset=utf-8");
        String td = new SimpleDateFormat("yyyyMMdd_HHmmsssss").format(new Date());
        td = DebugLog.builder(td, "-").append(jobID).toString();
        String requestId = td;
        requestBuilder.addHeader("omega-request-id", requestId);
        String token = ServiceUtil.access_token;
        String secretKey = ServiceUtil.token_secret_key;
        // The signed path here is "account.credentials.choice", not "account.credentials". It is
        // followed by the email and HTTP_OMEGA_SERVER. The key is the secret with the request id
        // appended, so every request signs differently.
        String urlSigned = ServiceConfig.URL_OMEGA_PATH + "account.credentials.choice";
        urlSigned += email;
        urlSigned += ServiceConfig.HTTP_OMEGA_SERVER;
        String key = secretKey + requestId;
        String signature = AppUtils.sign(key, urlSigned);
        String authorization = DebugLog.concat("omega_auth2 ", token, signature);
        requestBuilder.addHeader("authorization", authorization);
    }
}
