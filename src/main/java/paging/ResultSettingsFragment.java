/*
 * Runs submitted Runnables one at a time, in submission order, on a single background thread;
 * other objects are ignored.
 */
package paging;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread on which an outgoing request body is written.
 */
public final class ResultSettingsFragment {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void submit(Object task) {
        if (task instanceof Runnable) {
            executor.execute((Runnable) task);
        }
    }
}
