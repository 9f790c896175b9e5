/*
 * Fixes a NetworkBodyJob to GET with no request body and a single pass; subclasses only parse the
 * answer in processResponseBody.
 */
package com.pelsavio.tmmssuite.service;

import org.json.JSONException;

import java.io.IOException;

/**
 * A job that GETs its URL (set by the constructor or by setRequest) and hands the answer to
 * processResponseBody; one answer ends it.
 */
public abstract class HTTPGetJob extends NetworkBodyJob {

    public HTTPGetJob(Boolean isRetry, Boolean needMore, Boolean isASynchronAt, String startJobIntentAction,
                      String success, String error, String jobID) {
        // This constructor sets no URL, so setRequest must set jobURL before the job runs.
        this(isRetry, needMore, isASynchronAt, startJobIntentAction, success, error, null, jobID);
    }

    public HTTPGetJob(Boolean isRetry, Boolean needMore, Boolean isASynchronAt, String startJobIntentAction,
                      String success, String error, String jobURL, String jobID) {
        super(startJobIntentAction, success, error, isRetry, needMore, isASynchronAt, jobID);
        this.jobURL = jobURL;
        // The method is set here, so a subclass needs no further setup for it.
        setHttpMethod(HttpMethod.GET);
    }

    public void setRequest(String url) {
        this.jobURL = url;
    }

    /** A GET sends no body. */
    @Override
    public String genRequestString() throws JSONException, ServiceErrorException {
        return null;
    }

    /**
     * Declared abstract again so that every GET job must parse its own answer.
     */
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
