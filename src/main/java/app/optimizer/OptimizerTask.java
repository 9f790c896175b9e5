/*
 * Performs one optimizer job and reports its progress to an optional handler. Kind 0 posts 1001
 * and then turns on force-enable mode under the optimizer manager's lock. It sets the field,
 * persists the flag and notifies the listener, then posts 1002 carrying the resulting status. Any
 * other kind posts 1003, runs the optimization and posts 1004 with its result. A null handler only
 * suppresses the messages; the work still runs.
 */
package app.optimizer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;


import com.pelsavio.optimizer.ui.OptimizerMainEntry;

import components.ComponentHolder;

import settings.phoneonly.OptimizerManager;
import settings.phoneonly.OptimizerResult;

import settings.OptimizerSettings;

public final class OptimizerTask implements Runnable {
    
    public final int kind;

    public final Handler handler;
    
    public final Context context;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Message obtain = Message.obtain(null, 1001);
                Handler handler = this.handler;
                if (handler != null) {
                    handler.sendMessage(obtain);
                }
                OptimizerManager lock = ComponentHolder.getInstance(context).optimizerManager;
                OptimizerStatusHolder status;
                // Locking on the manager makes the flag change, its persistence, the listener call
                // and the status read one step with respect to other code synchronized on the same
                // manager.
                synchronized (lock) {
                    OptimizerSettings settings = lock.settings;
                    settings.forceEnableMode = true;
                    settings.preferences.putBoolean("force_enable_mode", true);
                    settings.listener.onSettingsChanged();
                    status = settings.getStatus();
                }
                Message obtain2 = Message.obtain(null, 1002);
                // The status read inside the lock travels to the receiver as the message's obj.
                obtain2.obj = status;
                if (handler != null) {
                    handler.sendMessage(obtain2);
                    return;
                }
                return;
            default:
                Message obtain3 = Message.obtain(null, 1003);
                Handler handler2 = this.handler;
                if (handler2 != null) {
                    handler2.sendMessage(obtain3);
                }
                OptimizerResult result = ComponentHolder.getInstance(context).optimizerManager.runOptimization();
                Message obtain4 = Message.obtain(null, 1004);
                // The optimization result travels as obj, so the receiver of 1004 must cast it
                // back to OptimizerResult.
                obtain4.obj = result;
                if (handler2 != null) {
                    handler2.sendMessage(obtain4);
                    return;
                }
                return;
        }
    }

    /**
     * The entry screen serves as the context used to reach the shared component holder.
     */
    public OptimizerTask(Handler handler, OptimizerMainEntry entry, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.context = entry;
    }
}
