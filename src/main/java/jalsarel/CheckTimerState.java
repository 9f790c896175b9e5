/*
 * Holds the timer, the pending JalsaRelCheckTask and two flags for the delayed Wi-Fi check.
 * JalsaRelManager arms timers while holding this object's lock, and the task clears a flag when it
 * fires.
 */
package jalsarel;

import android.content.Context;

import java.util.Timer;

import app.Utils;

public final class CheckTimerState {

    public final Context context;

    public final JalsaRelManager manager;

    public boolean checking;

    public boolean resumed;

    public Timer timer;

    public JalsaRelCheckTask task;

    public CheckTimerState(Context context, JalsaRelManager manager) {
        this.context = context;
        this.manager = manager;
        this.checking = false;
        this.resumed = false;
    }

    /**
     * Cancels and drops the pending task and timer and logs any exception. It then clears both
     * flags even if cancelling failed, so either schedule call can arm again.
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
            Utils.logSevereTagged("b", "stopLastUnfinishedTask exception:" + error.getMessage());
        }
        this.checking = false;
        this.resumed = false;
    }
}
