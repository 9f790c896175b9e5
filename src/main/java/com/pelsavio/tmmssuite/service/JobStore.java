/*
 * Keeps one in-memory, process-wide map from job id to Job, held by a lazily created singleton;
 * every method is synchronized on that instance. storeJob adds jobs, and deleteJob, cancelJob and
 * filterJobs remove them. A job's absence from the map is what marks it as cancelled.
 */
package com.pelsavio.tmmssuite.service;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The queued network jobs of this process: id, route, status, arguments and retry count. A job
 * stays here from runJob until its request deletes it (success) or it is cancelled.
 */
public class JobStore {
    private static JobStore instance;

    public static final class Job {
        public final String jobID;
        public final String route;
        public String status;
        public final NetworkJobManager.JobArguments arguments;
        public int retryTimes;
        /**
         * Set only on the Job that cancelJob removes, for code that still holds that object.
         */
        public boolean cancelled;

        Job(String jobID, String route, String status, NetworkJobManager.JobArguments arguments) {
            this.jobID = jobID;
            this.route = route;
            this.status = status;
            this.arguments = arguments;
        }
    }

    /**
     * Keyed by job id in insertion order; storing an id again replaces its Job and resets
     * retryTimes to 0.
     */
    private final Map<String, Job> jobs = new LinkedHashMap<>();

    /**
     * The context isn't used, so all callers share one instance.
     */
    public static synchronized JobStore getInstance(Context context) {
        if (instance == null) {
            instance = new JobStore();
        }
        return instance;
    }

    /** The store lives in memory, so there is nothing to open. */
    public void sureOpen(Context context) {
    }

    /** Drops the other queued jobs of a route, so only the newest of a single-job route runs. */
    public synchronized void filterJobs(String route) {
        // Removes every job of the route, so a job stored after this call is the only one left.
        Iterator<Job> it = jobs.values().iterator();
        while (it.hasNext()) {
            if (it.next().route.equals(route)) {
                it.remove();
            }
        }
    }

    public synchronized void storeJob(String jobID, String route, String status, NetworkJobManager.JobArguments arguments) {
        jobs.put(jobID, new Job(jobID, route, status, arguments));
    }

    public synchronized void storeJobJustToMem(String jobID, String route, String status, NetworkJobManager.JobArguments arguments) {
        storeJob(jobID, route, status, arguments);
    }

    public synchronized Job getJob(String jobID) {
        return jobs.get(jobID);
    }

    public synchronized void cancelJob(String jobID) {
        Job job = jobs.remove(jobID);
        if (job != null) {
            job.cancelled = true;
        }
    }

    public synchronized boolean isCancelled(String jobID) {
        // An unknown id counts as cancelled too, so a job that finished and was deleted also reads
        // as cancelled.
        return !jobs.containsKey(jobID);
    }

    public synchronized void deleteJob(String jobID) {
        jobs.remove(jobID);
    }

    public synchronized void clearJobs() {
        jobs.clear();
    }

    public synchronized int getRetryTimes(String jobID) {
        Job job = jobs.get(jobID);
        // An unknown id reads as 0 retries.
        return job == null ? 0 : job.retryTimes;
    }

    public synchronized void addRetryTimes(String jobID) {
        Job job = jobs.get(jobID);
        // An unknown id is ignored, so nothing is counted for a job that is no longer stored.
        if (job != null) {
            job.retryTimes++;
        }
    }
}
