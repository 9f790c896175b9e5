/*
 * Delayed wrap-up of a cancelled kill run: whoever posts it chooses the delay, and run then sends
 * message 500 to the given handler whatever the kind.
 */
package ui.actions;

import android.os.Handler;

/**
 * Posted after a kill-process run was cancelled (MessageHandler type 10, messages 600 and 605):
 * once the force-stop service has had time to stop, the run is wrapped up with message 500.
 * Kind 1 follows a user cancel, kind 0 a filtered run.
 */
public final class ProcessKillCallback implements Runnable {
    public final Handler handler;
    public final int kind;

    public ProcessKillCallback(Handler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(500);
    }
}
