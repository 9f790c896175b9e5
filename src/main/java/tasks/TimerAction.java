/*
 * Timer threads cannot touch views, so finish is posted with runOnUiThread. For kind 4, owner must
 * be an Activity; other kinds do nothing.
 */
package tasks;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Timer work of the lost device screens, by kind. Kind 4: the scream has sounded for its
 * minute; the scream screen closes (which stops the sound and restores the volume).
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
        if (kind == 4) {
            Activity activity = (Activity) owner;
            activity.runOnUiThread(activity::finish);
        }
    }
}
