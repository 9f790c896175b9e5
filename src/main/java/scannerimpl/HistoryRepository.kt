/*
 * A single-thread executor, so tasks submitted to store run one at a time in the order they were
 * submitted.
 */
package scannerimpl

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The thread on which the browsing history store is read and pruned.
 */
object HistoryRepository {
    @JvmField
    val store: ExecutorService = Executors.newSingleThreadExecutor()
}
