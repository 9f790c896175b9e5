/*
 * Base for Omega GET jobs. The constructor forwards its flags and intent actions unchanged to
 * HTTPGetJob. customizeHeader adds a content type, a request id made of a timestamp and the jobID,
 * and an authorization header of "omega_auth2 " plus the token and the signature.
 */
package com.pelsavio.tmmssuite.service;

import debug.DebugLog;
import app.config.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class OmegaGetAPI extends HTTPGetJob{

    public OmegaGetAPI(Boolean isRetry, Boolean needMore, Boolean isASynchronAt,
                       String genrequestIntent, String success, String error, String jobID) {
        super(isRetry, needMore, isASynchronAt, genrequestIntent, success, error, jobID);
    }

    public void customizeHeader(String email) {
        requestBuilder.addHeader("Content-Type", "application/json;charset=utf-8");
        String td = new SimpleDateFormat("yyyyMMdd_HHmmsssss").format(new Date());
        td = DebugLog.builder(td, "-").append(jobID).toString();
        final String requestId = td;
        requestBuilder.addHeader("omega-request-id", requestId);
        String token = ServiceUtil.access_token;
        String secretKey = ServiceUtil.token_secret_key;
        // Unlike the other Omega bases, the signed string starts from the argument itself, with
        // HTTP_OMEGA_SERVER appended. QueryCredentialWithClientToken passes a path with its query
        // here.
        String urlSigned = kotlinx.serialization.json.internal.a_2.p(email).append(ServiceConfig.HTTP_OMEGA_SERVER).toString();
        // Because the key includes this request's id, each request gets a different signature.
        String key = secretKey + requestId;
        String signature = AppUtils.sign(key, urlSigned);
        final String authorization = DebugLog.concat("omega_auth2 ", token, signature);
        requestBuilder.addHeader("authorization", authorization);
    }
}
