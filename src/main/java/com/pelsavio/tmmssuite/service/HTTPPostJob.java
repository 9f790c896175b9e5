/*
 * Fixes a NetworkBodyJob to POST; subclasses write the body in genRequestString and parse the
 * answer in processResponseBody.
 */
package com.pelsavio.tmmssuite.service;

import org.json.JSONException;

import java.io.IOException;

/**
 * A job that POSTs the JSON of genRequestString to its URL and hands the answer to
 * processResponseBody; one answer ends it.
 */
public abstract class HTTPPostJob extends NetworkBodyJob {

    public HTTPPostJob(Boolean isRetry, Boolean needMore, Boolean isASynchronAt, String startJobIntentAction,
                       String success, String error, String jobURL, String jobID) {
        super(startJobIntentAction, success, error, isRetry, needMore, isASynchronAt, jobID);
        // The URL comes only from here; unlike HTTPGetJob, this class has no setRequest.
        this.jobURL = jobURL;
        setHttpMethod(HttpMethod.POST);
    }

    /**
     * Declared abstract again so that every POST job must build its own JSON body.
     */
    @Override
    public abstract String genRequestString() throws JSONException, ServiceErrorException;

    @Override
    public abstract String processResponseBody(String responseBody) throws JSONException,
            ResponseDecodingException, ServiceErrorException, IOException;

    @Override
    public boolean couldBreakLoop(String responseBody) throws ServiceErrorException {
        return true;
    }

    @Override
    public void execute() {
        execute(false);
    }
}
