/*
 * Issues a GET for account details, keyed by the consumer account id and the Signature claim of
 * the given token. The constructor derives both values, builds the URL and sets the headers. It
 * also saves the signature in preferences under account_before_verify before the job runs.
 * processResponseBody hands the raw JSON to onSuccess and then deletes the job.
 */
package com.pelsavio.tmmssuite.service;

import app.Utils;
import app.auth.AppAuthUtils;

import android.text.TextUtils;

import jwt.IdToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class QueryAccountInfo extends HTTPGetJob {
    private String accessToken;

    public QueryAccountInfo(Boolean needMore, String token, String jobID) {
        super(needMore, true, true, "com.pelsavio.tmmssuite.start.QueryAccountInfo", "com.pelsavio.tmmssuite.QueryAccountInfo.succ", "com.pelsavio.tmmssuite.QueryAccountInfo.erro", jobID);
        this.accessToken = token;

        String accountId = AppAuthUtils.getAccountIdFromJson(token);
        String signature = null;
        // Any parse failure is swallowed and signature stays null. In that case string
        // concatenation puts the text "null" after the dot in the URL.
        try {
            IdToken idToken = IdToken.parse(token);
            Map<String, Object> payload = idToken.claims;
            if ((payload != null) && (payload.get("Signature") != null)) {
                signature = payload.get("Signature").toString();
            }
        } catch (Exception e) {

        }
        String url = ServiceConfig.HTTP_CYCLOPS_URL + "account.accounts/consumer_account_id=" + accountId + "." + signature;
        Utils.logSevereTagged("QueryAccountInfo URL: ", url);
        setRequest(url);
        // setHeader reads accessToken and jobID, so it has to run after the field is assigned.
        setHeader();
        signature = null;
        try {
            IdToken idToken = IdToken.parse(accessToken);
            Map<String, Object> payload = idToken.claims;
            if ((payload != null) && (payload.get("Signature") != null)) {
                signature = payload.get("Signature").toString();
            }
        } catch (Exception e) {

        }
        // The value stored is the Signature claim parsed again from accessToken. It is null when
        // the claim is absent or the token cannot be parsed.
        AppAuthUtils.prefs.putString("account_before_verify", signature);
        this.delegateList.add(new ExclusiveJobDelegate());
    }

    private void setHeader() {
        this.requestBuilder.addHeader("Content-Type", "application/json;charset=utf-8");
        String tmp = new SimpleDateFormat("yyyyMMdd_HHmmsssss").format(new Date());
        tmp = tmp + "-";
        tmp = tmp + this.jobID;
        String requestId = tmp;
        this.requestBuilder.addHeader("omega-request-id", requestId);

        // With an empty or null token, no authorization header is added, but the request still
        // goes out.
        if (!TextUtils.isEmpty(accessToken)) {
            String authorization = "Bearer " + accessToken;
            this.requestBuilder.addHeader("authorization", authorization);
        }
    }

    @Override
    public String processResponseBody(String json) throws ResponseDecodingException, ServiceErrorException {
        JobResult result = new JobResult();
        result.result = json;
        // The raw body reaches onSuccess unparsed, before the job is removed from the store.
        this.onSuccess(result);
        //delete job in job store
        this.serviceDelegate.jobStore.deleteJob(jobID);
        return null;
    }

}
