/*
 * Holds the timer and the pending TimerAction for the resume delay that
 * JalsaRelManager.scheduleResume arms. Unlike CheckTimerState, it keeps no flags.
 */
package jalsarel;

import android.content.Context;

import java.util.Timer;

import app.Utils;
import state.TimerAction;

public final class ResumeTimerState {

    public final Context context;

    public Timer timer;

    public TimerAction task;

    public ResumeTimerState(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the same object that scheduleResume locks, so a cancel cannot interleave
     * with arming. Failures are logged, not thrown.
     */
    public final synchronized void cancelTasks() {
        try {
            if (this.task != null) {
                this.task.cancel();
                this.task = null;
            }
            if (this.timer != null) {
                this.timer.purge();
                this.timer = null;
            }
        } catch (Exception error) {
            Utils.logSevereTagged("d", "stopLastUnfinishedTask exception:" + error.getMessage());
        }
    }
}
