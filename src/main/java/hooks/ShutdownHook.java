/*
 * Stops one executor: shutdown refuses new tasks, running ones get two units of the given TimeUnit
 * to finish, and anything left is then interrupted.
 */
package hooks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Run at JVM shutdown: shuts the executor down and waits up to two units for its tasks. */
public final class ShutdownHook implements Runnable {
    private final String name;
    private final ExecutorService service;
    private final TimeUnit unit;

    public ShutdownHook(String name, ExecutorService service, TimeUnit unit) {
        this.name = name;
        this.service = service;
        this.unit = unit;
    }

    @Override
    public void run() {
        try {
            service.shutdown();
            if (!service.awaitTermination(2L, unit)) {
                // Tasks still running after the wait are interrupted and queued ones are dropped,
                // so the hook does not wait past the timeout.
                service.shutdownNow();
            }
        } catch (InterruptedException e) {
            // If this thread is interrupted while waiting, the executor is stopped at once and the
            // interrupt flag is set again for the caller.
            service.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
