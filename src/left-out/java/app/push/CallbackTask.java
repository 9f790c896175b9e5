/*
 * Runnable that takes the StreamSource held in the wrapped e_2's b field and passes it, with its
 * buffer, to MpaUtils.pumpData. Both switch branches do the same cast and call, so mode does not
 * change what runs.
 */
package app.push;

import androidx.activity.e_2;

import com.pelsavio.mpa.MpaUtils;

public final class CallbackTask implements Runnable {
    public final int mode;
    public final e_2 target;

    public CallbackTask(final e_2 callback, final int mode) {
        this.mode = mode;
        this.target = callback;
    }

    @Override
    public final void run() {
        int i=this.mode;
        e_2 task = this.target;
        switch (i) {
            case 0:
                StreamSource source = (StreamSource) task.b;
                MpaUtils.pumpData(source, source.buffer);
                return;
            default:
                source = (StreamSource) task.b;
                MpaUtils.pumpData(source, source.buffer);
        }
    }
}
