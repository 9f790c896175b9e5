/*
 * Two daemon worker threads, started at once, take jobs from one unbounded queue. dirty, cache and
 * pending are plain shared holders with no logic of their own here.
 */
package app.scan3

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The scan workers: jobs put on [queue] are taken and run by a fixed pool of background threads,
 * so apps and files are scanned a few at a time. It also holds the caches that
 * Utils.clearCaches empties after a scan.
 */
class ResourceCache {
    @JvmField
    val queue = LinkedBlockingQueue<Runnable>()

    val dirty = AtomicBoolean(false)
    val cache = HashMap<Any, Any?>()
    val pending = ArrayList<Any?>()

    private val threadCount = AtomicInteger()

    /**
     * Core and maximum size are both WORKERS, so the pool never grows past two threads.
     * Prestarting makes both wait on the queue at once, so a job added straight to queue runs
     * without any execute call.
     */
    val executor = ThreadPoolExecutor(
        WORKERS, WORKERS, 30L, TimeUnit.SECONDS, queue,
        ThreadFactory { runnable ->
            Thread(runnable, "scan-worker-" + threadCount.incrementAndGet()).apply { isDaemon = true }
        },
        QueuingRejectionHandler(this)
    ).apply { prestartAllCoreThreads() }

    companion object {
        const val WORKERS = 2

        @JvmField
        val instance: Lazy<ResourceCache> = lazy { ResourceCache() }
    }
}
