/*
 * Performs an Omega GET that looks up credentials by client token. The constructor puts the token
 * into the request URL as a query parameter and signs the matching path through customizeHeader.
 * It also attaches an ExclusiveJobDelegate. processResponseBody passes the raw JSON to onSuccess
 * and deletes the job.
 */
package com.pelsavio.tmmssuite.service;

import app.Utils;

public class QueryCredentialWithClientToken extends OmegaGetAPI {

    public static final String TAG = ServiceConfig.makeLogTag(QueryCredentialWithClientToken.class);

    public QueryCredentialWithClientToken(Boolean isRetry, String clientToken, String jobID) {
        super(isRetry,
                true,
                true,
                "com.pelsavio.tmmssuite.start.QueryCredentialWithClientToken",
                "com.pelsavio.tmmssuite.QueryCredentialWithClientToken.succ",
                "com.pelsavio.tmmssuite.QueryCredentialWithClientToken.erro",
                jobID);
        // The token is appended exactly as given, with no URL encoding.
        String requestURL = ServiceConfig.HTTP_OMEGA_URL
                + "account.credentials?client_token=" + clientToken;
        Utils.logNoticeTagged(TAG, "feature set url: " +requestURL);

        setRequest(requestURL);
        // customizeHeader signs this path-and-query string followed by HTTP_OMEGA_SERVER. It
        // therefore has to stay in step with the request URL above.
        this.customizeHeader(ServiceConfig.URL_OMEGA_PATH + "account.credentials?client_token=" + clientToken);

        this.delegateList.add(new ExclusiveJobDelegate());
    }

    @Override
    public String processResponseBody(String json) throws ResponseDecodingException, ServiceErrorException {
        JobResult result = new JobResult();
        result.result = json;
        this.onSuccess(result);
        //delete job in job store
        this.serviceDelegate.jobStore.deleteJob(jobID);
        return null;
    }
}
