/*
 * One TimerTask class serves three battery saver timers: kind picks the work, and owner is cast to
 * the type that kind expects, so a mismatched owner throws ClassCastException in run. Kinds 1 and
 * 2 go through LorvoViaManager, and every other kind hands off to a ConnectionRestorer.
 */
package state;

import android.content.Context;

import java.util.TimerTask;

import app.lorvovia.CheckTimerTask;
import app.lorvovia.LorvoViaManager;
import app.lorvovia.ResumeTimerTask;
import restorer.ConnectionRestorer;
import jalsarel.ResumeTimerState;

/**
 * The timer steps of the battery saver modes; [kind] picks the owner: 1 the smart-screen check
 * (CheckTimerTask), 2 the smart-screen sync resume (ResumeTimerTask), 3 the smart Wi-Fi resume
 * (jalsarel.ResumeTimerState).
 */
public final class TimerAction extends TimerTask {
    public final Object owner;
    public final int kind;

    public TimerAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1: {
                // Once the screen is back on, the connections closed for it are given back.
                Context context = ((CheckTimerTask) this.owner).context;
                LorvoViaManager manager = LorvoViaManager.instance;
                // If the manager singleton is not set yet, or the screen is still off, this tick
                // does nothing and the check task is not stopped.
                if (manager != null && ((android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive()) {
                    manager.restoreConnections();
                    ((CheckTimerTask) this.owner).stop();
                }
                return;
            }
            case 2:
                // While the screen stays off, the connections come back now and then so apps sync.
                ((ResumeTimerTask) this.owner).manager.restoreConnections();
                return;
            default:
                // Every kind other than 1 and 2 lands here, not only 3; the restorer gets the
                // owner's context and the constant 6.
                new ConnectionRestorer(((ResumeTimerState) this.owner).context, 6).execute();
                return;
        }
    }
}
