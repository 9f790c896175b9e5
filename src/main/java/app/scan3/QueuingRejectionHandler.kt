/*
 * Puts a task the pool rejects onto the ResourceCache queue instead of dropping it; null tasks are
 * ignored, and an interrupted put prints the trace and loses the task.
 */
package app.scan3

import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

class QueuingRejectionHandler(private val holder: ResourceCache) :
    RejectedExecutionHandler {
    override fun rejectedExecution(runnable: Runnable?, threadPoolExecutor: ThreadPoolExecutor?) {
        if (runnable != null) {
            try {
                holder.queue.put(runnable)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }
}
