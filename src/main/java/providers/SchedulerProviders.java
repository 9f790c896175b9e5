/*
 * Each invoke() builds a new executor and wraps it as a dispatcher, so a caller must keep the one
 * it gets for its threads to be shared. The cached pool starts threads as needed and reuses idle
 * ones.
 */
package providers;

import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/**
 * Makers of the two shared background dispatchers: one thread for ordered work, and a pool for
 * the rest.
 */
public final class SchedulerProviders {
    public static final Function0<CoroutineDispatcher> PRIMARY = () ->
            ExecutorsKt.from(Executors.newSingleThreadExecutor());
    public static final Function0<CoroutineDispatcher> SECONDARY = () ->
            ExecutorsKt.from(Executors.newCachedThreadPool());

    private SchedulerProviders() {
    }
}
