/*
 * Runs jobs of the same route one at a time through a static map of ReentrantLocks.
 * beforeExecution takes the route's lock, and afterExecution releases it when this thread holds
 * it.
 */
package com.pelsavio.tmmssuite.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lets only one job of a route run at a time: a second job of the same route waits until the
 * first has finished.
 */
public class ExclusiveJobDelegate implements JobDelegate {
    /**
     * Holds one lock per route, made on first use and kept for the life of the process; lockFor's
     * class-wide synchronization guards the map.
     */
    private static final Map<String, ReentrantLock> LOCKS = new HashMap<>();

    private ReentrantLock lock;

    private static synchronized ReentrantLock lockFor(String route) {
        ReentrantLock lock = LOCKS.get(route);
        if (lock == null) {
            lock = new ReentrantLock();
            LOCKS.put(route, lock);
        }
        return lock;
    }

    @Override
    public void beforeExecution(NetworkBaseJob job) {
        // String.valueOf maps a null route to "null", so such a job still gets a lock.
        lock = lockFor(String.valueOf(job.startJobIntentAction));
        lock.lock();
    }

    @Override
    public void afterExecution(NetworkBaseJob job) {
        // The unlock is skipped when this thread doesn't hold the lock, so afterExecution without
        // beforeExecution doesn't throw IllegalMonitorStateException.
        if (lock != null && lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
