/*
 * Base for Omega POST jobs. The constructor only forwards to HTTPPostJob. customizeHeader adds a
 * content type, a request id built from a timestamp and the jobID, and a signed authorization
 * header to requestBuilder.
 */
package com.pelsavio.tmmssuite.service;

import debug.DebugLog;
import app.config.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class OmegaPostAPI extends HTTPPostJob {
    private static final String TAG = "OmegaPostAPI";
    public OmegaPostAPI(Boolean isRetry, Boolean needMore, Boolean isASynchronAt,
                        String genrequestIntent, String success, String error, String jobURL, String jobID) {
        super(isRetry, needMore, isASynchronAt, genrequestIntent, success, error, jobURL, jobID);
    }

    public void customizeHeader(String email) {
        requestBuilder.addHeader("Content-Type", "application/json;charset=utf-8");
        String td = new SimpleDateFormat("yyyyMMdd_HHmmsssss").format(new Date());
        td = DebugLog.builder(td, "-").append(jobID).toString();
        final String requestId = td;
        requestBuilder.addHeader("omega-request-id", requestId);
        String token = ServiceUtil.access_token;
        String secretKey = ServiceUtil.token_secret_key;
        // The signed string is URL_OMEGA_PATH plus "account.credentials", followed by the email
        // and then HTTP_OMEGA_SERVER.
        String urlSigned = ServiceConfig.URL_OMEGA_PATH + "account.credentials";
        urlSigned += email;
        urlSigned += ServiceConfig.HTTP_OMEGA_SERVER;
        // The key is derived from the secret and the request id together. The id sent in the
        // header must therefore be the one computed above.
        String key = kotlinx.serialization.json.internal.a_2.n(secretKey, requestId);
        String signature = AppUtils.sign(key, urlSigned);
        final String authorization = DebugLog.concat("omega_auth2 ", token, signature);
        requestBuilder.addHeader("authorization", authorization);
    }
}
