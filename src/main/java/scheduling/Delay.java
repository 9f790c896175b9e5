/*
 * One static main-looper Handler is shared by every call, so a task posted from any thread runs on
 * the UI thread.
 */
package scheduling;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread after a delay.
 */
public final class Delay {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Private constructor: the class is used only through its static method.
     */
    private Delay() {
    }

    /** Runs task on the main thread delayMillis milliseconds from now. */
    public static void schedule(long delayMillis, Runnable task) {
        MAIN.postDelayed(task, delayMillis);
    }
}
