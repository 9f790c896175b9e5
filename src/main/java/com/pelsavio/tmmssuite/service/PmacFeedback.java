/*
 * Sends a GET to a URL given by the caller and only logs the reply. Once a response body arrives,
 * the job is deleted from the job store. No success or error intent action is set.
 */
package com.pelsavio.tmmssuite.service;

import debug.DebugLog;

public class PmacFeedback extends HTTPGetJob {
    public static final String TAG = ServiceConfig.makeLogTag(PmacFeedback.class);

    public PmacFeedback(Boolean needMore, String url, String jobID) {
        super(needMore, false, false, "com.pelsavio.tmmssuite.start.PmacFeedback", null, null, url, jobID);
    }

    @Override
    public String processResponseBody(String httpResponseBody) throws ResponseDecodingException, ServiceErrorException {
        DebugLog.log("Pmac feedback response ", httpResponseBody, TAG);
        serviceDelegate.jobStore.deleteJob(jobID);
        return null;
    }
}
