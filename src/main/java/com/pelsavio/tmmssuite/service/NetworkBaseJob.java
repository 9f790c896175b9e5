/*
 * Base of every network job. It holds the job's route, success and error actions, flags and id,
 * along with the service it runs in and the request builder. Delegates run around execution
 * through beforeExecution and afterExecution. Success sends the success action with a JobResult. A
 * failure goes through handleRecoverableError, which keeps the job in the store only when retry is
 * allowed, or through handleUnRecoverableError, which always drops it; both broadcast the error
 * number.
 */
package com.pelsavio.tmmssuite.service;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.Utils;
import okhttp3.Request;

/**
 * One network job queued by NetworkJobManager.runJob and run by NetworkCommunicationService. It
 * answers through broadcasts: onSuccessIntentAction with a JobResult holding what it produced, or
 * onErrorIntentAction with a JobResult holding the Integer error number.
 */
public abstract class NetworkBaseJob {
    public static final String TAG = ServiceConfig.makeLogTag(NetworkBaseJob.class);

    /** The route that queued this job, e.g. "com.pelsavio.tmmssuite.start.GetLicenseRequest". */
    public String startJobIntentAction;
    public String onSuccessIntentAction;
    public String onErrorIntentAction;
    /** When set, a recoverable failure keeps the job in the store for a later run. */
    public boolean isRetryWhenPossible;
    public boolean needMore;
    public boolean isASynchronAt;
    public String jobID;
    public String jobURL;

    /**
     * Null until NetworkCommunicationService.runJob sets it just before execute; while it is null,
     * the error handlers leave the store untouched.
     */
    public NetworkCommunicationService serviceDelegate;
    public Request.Builder requestBuilder = new Request.Builder();
    /**
     * A shared default from ServiceConfig; a job may assign its own set.
     */
    public Set<Integer> recoverableErrorSet = ServiceConfig.RECOVERABLE_ERROR_SET;
    public final List<JobDelegate> delegateList = new ArrayList<>();

    public NetworkBaseJob(String startJobIntentAction, String onSuccessIntentAction, String onErrorIntentAction,
                          Boolean isRetryWhenPossible, Boolean needMore, Boolean isASynchronAt, String jobID) {
        this.startJobIntentAction = startJobIntentAction;
        this.onSuccessIntentAction = onSuccessIntentAction;
        this.onErrorIntentAction = onErrorIntentAction;
        // Boolean.TRUE.equals turns a null flag into false.
        this.isRetryWhenPossible = Boolean.TRUE.equals(isRetryWhenPossible);
        this.needMore = Boolean.TRUE.equals(needMore);
        this.isASynchronAt = Boolean.TRUE.equals(isASynchronAt);
        this.jobID = jobID;
    }

    /** Runs the job to its end; the outcome goes out as a broadcast. */
    public abstract void execute();

    public void beforeExecution() {
        for (JobDelegate delegate : delegateList) {
            delegate.beforeExecution(this);
        }
    }

    public void afterExecution() {
        // afterExecution calls the delegates in the same order as beforeExecution, not in reverse.
        for (JobDelegate delegate : delegateList) {
            delegate.afterExecution(this);
        }
    }

    public void afterException(Exception e) {
    }

    /** Jobs run in the app's own process and hold no wake lock, so there is nothing to release. */
    public void unLockJobWake() {
    }

    public void onSuccess(JobResult result) {
        if (result == null) {
            // Receivers always get a JobResult, even when the job produced nothing, and its jobID
            // is overwritten with this job's id.
            result = new JobResult();
        }
        result.jobID = jobID;
        // Without a success action, nothing is sent.
        if (onSuccessIntentAction != null) {
            Intent intent = new Intent(onSuccessIntentAction);
            intent.putExtra(JobResult.EXTRA_JOB_RESULT, result);
            intent.putExtra(JobResult.EXTRA_JOB_ID, jobID);
            NetworkCommunicationService.sendBroadcast(serviceDelegate, intent);
        }
    }

    /** Sends the error action; a null result sends it with no JobResult. */
    public void sendErrorBroadCast(JobResult result) {
        if (onErrorIntentAction == null) {
            return;
        }
        Intent intent = new Intent(onErrorIntentAction);
        intent.putExtra(JobResult.EXTRA_JOB_ID, jobID);
        if (result != null) {
            result.jobID = jobID;
            intent.putExtra(JobResult.EXTRA_JOB_RESULT, result);
        }
        NetworkCommunicationService.sendBroadcast(serviceDelegate, intent);
    }

    /** A failure that may pass (network, server busy): the job is kept when it may be retried. */
    public void handleRecoverableError(int errno) {
        Utils.logNoticeTagged(TAG, "recoverable error " + errno + " for job " + jobID);
        // When retry is allowed the job stays stored so it can run again; the error is broadcast
        // either way.
        if (!isRetryWhenPossible && serviceDelegate != null) {
            serviceDelegate.jobStore.deleteJob(jobID);
        }
        // For example, errno 7 reaches receivers as a JobResult<Integer> whose result is 7,
        // together with this job's id.
        sendErrorBroadCast(new JobResult<Integer>(errno, jobID));
    }

    /** A failure that a retry won't mend: the job is dropped. */
    public void handleUnRecoverableError(int errno) {
        Utils.logNoticeTagged(TAG, "unrecoverable error " + errno + " for job " + jobID);
        if (serviceDelegate != null) {
            serviceDelegate.jobStore.deleteJob(jobID);
        }
        sendErrorBroadCast(new JobResult<Integer>(errno, jobID));
    }
}
