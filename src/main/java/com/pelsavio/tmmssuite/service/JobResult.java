/*
 * Pairs a job's payload with its id so that a broadcast receiver can match the answer to its job;
 * getJobResult reads it back from the extras.
 */
package com.pelsavio.tmmssuite.service;

import android.os.Bundle;

import java.io.Serializable;

/**
 * The outcome of a network job, sent as an extra of its success or error broadcast. On success
 * result holds what the job produced; on error it holds the Integer error number.
 */
public class JobResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String EXTRA_JOB_RESULT = "job_result";
    /** The job's id, also sent on its own with every job broadcast. */
    public static final String EXTRA_JOB_ID = "job_id";

    /**
     * The result must itself be Serializable, since the whole object travels as a Serializable
     * extra.
     */
    public T result;
    public String jobID;

    public JobResult() {
    }

    public JobResult(T result, String jobID) {
        this.result = result;
        this.jobID = jobID;
    }

    /**
     * The result carried by a job broadcast, or null when the extras hold none.
     */
    public static JobResult getJobResult(Bundle extras) {
        if (extras == null) {
            return null;
        }
        Object value = extras.getSerializable(EXTRA_JOB_RESULT);
        // Any other value under the key, or none at all, gives null rather than a
        // ClassCastException.
        return value instanceof JobResult ? (JobResult) value : null;
    }
}
