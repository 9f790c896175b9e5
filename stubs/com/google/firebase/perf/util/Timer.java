package com.google.firebase.perf.util;

import android.os.SystemClock;

/**
 * Stand-in for Firebase Performance's Timer (firebase-perf is not served). Written from the
 * app's use: it starts when made (or reset) and tells the time passed since, in microseconds.
 */
public class Timer {

    private long wallMicros;
    private long startNanos;

    public Timer() {
        reset();
    }

    /** Starts again from now. */
    public void reset() {
        wallMicros = System.currentTimeMillis() * 1000L;
        startNanos = SystemClock.elapsedRealtimeNanos();
    }

    /** Wall-clock time of the start, in microseconds since the epoch. */
    public long getMicros() {
        return wallMicros;
    }

    /** Microseconds since the start. */
    public long getDurationMicros() {
        return (SystemClock.elapsedRealtimeNanos() - startNanos) / 1000L;
    }

    /** Wall-clock time now, in microseconds since the epoch (start + duration). */
    public long getCurrentTimestampMicros() {
        return wallMicros + getDurationMicros();
    }
}
