/*
 * Exposes a coroutine Job as a ListenableFuture. At construction it registers a completion handler
 * on the job, and that handler forwards the job's cancellation or failure into an internal
 * SettableFuture. Every ListenableFuture method then delegates to that SettableFuture.
 */
package androidx.work

import com.google.common.util.concurrent.ListenableFuture
import androidx.work.impl.utils.futures.SettableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * A [ListenableFuture] which wraps a [Job].
 */
class JobFuture (
    job: CompletableJob
) : ListenableFuture<Any?> {

    val job: Job = job

    val future: SettableFuture<Any?> = SettableFuture.create()

    init {
        // Case 0 of MultiCaseLambda runs when the job completes and reads future, so future must
        // be initialized before this block runs; the field order above ensures that.
        job.invokeOnCompletion(
            MultiCaseLambda(this, 0)
        )
    }

    @Throws(InterruptedException::class)
    override fun get(): Any? {
        return future.get()
    }

    /**
     * Reports cancelled only when the future was cancelled.
     */
    override fun isCancelled(): Boolean {
        return future.isCancelled
    }

    @Throws(InterruptedException::class, TimeoutException::class)
    override fun get(timeout: Long, unit: TimeUnit): Any? {
        return future.get(timeout, unit)
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        future.addListener(listener, executor)
    }

    /**
     * Only the SettableFuture is cancelled here; the wrapped job is not touched by this method.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return future.cancel(mayInterruptIfRunning)
    }

    override fun isDone(): Boolean {
        return future.isDone()
    }
}
