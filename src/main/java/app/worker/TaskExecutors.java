package app.worker;

import androidx.biometric.MainThreadExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors: one runs tasks one at a time in submission order, one runs at most three at
 * once, and the third is a MainThreadExecutor instance.
 */
public final class TaskExecutors {
    public static final Object LOCK = new Object();
    public static TaskExecutors instance;
    public final Executor singleExecutor;
    /**
     * Tasks beyond the three running threads wait in the pool's queue.
     */
    public final Executor networkExecutor;
    public final Executor mainExecutor;

    public TaskExecutors(ExecutorService singleExecutor, ExecutorService networkExecutor, MainThreadExecutor mainExecutor) {
        this.singleExecutor = singleExecutor;
        this.networkExecutor = networkExecutor;
        this.mainExecutor = mainExecutor;
    }

    /**
     * Creates the shared instance lazily on first use; every later call returns that same object.
     */
    public static TaskExecutors getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TaskExecutors(
                            Executors.newSingleThreadExecutor(),
                            Executors.newFixedThreadPool(3),
                            new MainThreadExecutor());
                }
            }
        }
        return instance;
    }
}
