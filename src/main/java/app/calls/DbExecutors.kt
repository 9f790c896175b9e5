/*
 * One background thread, so queued history writes never overlap and keep their order.
 */
package app.calls

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The executor that the call history's writes run on, one at a time. */
object DbExecutors {
    @JvmField
    val diskIO: Executor = Executors.newSingleThreadExecutor()
}
