/*
 * Wraps one history job for ResultRecorder's executor and picks the action from kind when it runs.
 * Every action goes through the recorder's synchronized methods, so the job takes the same lock as
 * callers on other threads.
 */
package evrivo;

import app.lockscreen.listeners.LockScreenLayoutHolder;

/**
 * A task of the pay guard's history (run on ResultRecorder's thread): kind 2 reads the history and
 * hands it to the recorder's listener, kind 3 drops launches older than 30 days, kind 5 reads the
 * stored history in.
 */
public final class ScanTask implements Runnable {
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. That is above int
     * range, which is why the first factor is a long literal.
     */
    private static final long KEEP_MILLIS = 30L * 24 * 60 * 60 * 1000;

    public final ResultRecorder recorder;
    public final int kind;

    public ScanTask(ResultRecorder recorder, int kind) {
        this.recorder = recorder;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                // The listener is read once into a local, so a change by another thread cannot
                // slip in between the null test and the call.
                LockScreenLayoutHolder listener = recorder.resultListener;
                if (listener != null) {
                    listener.postResults(recorder.getHistory());
                }
                break;
            }
            case 3:
                recorder.removeBefore(System.currentTimeMillis() - KEEP_MILLIS);
                break;
            // Any kind other than 2 or 3, including 5, just loads the stored history.
            default:
                recorder.load();
                break;
        }
    }
}
