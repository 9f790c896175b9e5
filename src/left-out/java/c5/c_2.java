/*
 * Callable that, only when constructed with the flag set, builds an l_2 task from the target and
 * config and queues it on the target's executor l together with a new TaskCompletionSource. call
 * returns null right after queuing and does not wait for the task to run.
 */
package c5;

import app.binding.m_2;

import androidx.emoji2.text.n_2;

import com.google.android.gms.tasks.TaskCompletionSource;

import g5.p_2;
import g5.z_2;

import i2.l_2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class c_2 implements Callable {
    public final boolean a;
    public final p_2 b;
    public final m_2 c;

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // With the flag clear nothing is queued and call simply returns null.
        if (this.a) {
            p_2 target = this.b;
            m_2 config = c;
            l_2 task = new l_2(4, target, config);
            ExecutorService executorService = z_2.a;
            TaskCompletionSource source = new TaskCompletionSource<>();
            Executor executor = target.l;
            // Run the task on the target's executor and complete the source when done
            executor.execute(new n_2(9, task, executor, source));
            // The Task is fetched but not kept or awaited, so the caller never blocks here.
            source.getTask();
        }
        return null;
    }

    public c_2(boolean enabled, p_2 target, m_2 config) {
        a = enabled;
        b = target;
        c = config;
    }
}
