/*
 * Hooks that NetworkBaseJob calls in list order around a job; ExclusiveJobDelegate uses the pair
 * to hold a per-route lock.
 */
package com.pelsavio.tmmssuite.service;

/**
 * Runs around one job's execution (see NetworkBaseJob.delegateList).
 */
public interface JobDelegate {
    void beforeExecution(NetworkBaseJob job);

    void afterExecution(NetworkBaseJob job);
}
