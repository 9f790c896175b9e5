/*
 * Keeps the count and the time in public static fields, so they last as long as the process and
 * any code can read them.
 */
package com.bumptech.glide;

import android.content.Context;

import app.Utils;

/** Counts failed app-lock unlock attempts in a row, and when the last one happened. */
public final class AttemptCounter {

    /** Failed unlock attempts since the last success. */
    public static int failedAttempts;
    /** When the last unlock attempt failed (ms), 0 when none since the last success. */
    public static long lastFailedTime;

    private AttemptCounter() {
    }

    /** Counts a failed unlock attempt for the locked package. */
    public static synchronized void recordFailure(Context context, String packageName) {
        failedAttempts++;
        lastFailedTime = System.currentTimeMillis();
        Utils.logNoticeTagged("AppLock", "unlock failed for " + packageName + ", count:" + failedAttempts);
    }
}
