/*
 * Pairs the call history DAO with an executor; execute only forwards a task to that executor. The
 * companion keeps a settable instance, null at first, beside a LOCK object.
 */
package app.repository

import calllog.CallHistoryDao
import java.util.concurrent.Executor

/**
 * The call history's DAO and the executor its writes run on; one shared instance ([instance]).
 */
class CallHistoryRepository(
    @JvmField val dao: CallHistoryDao,
    @JvmField val executor: Executor,
) {
    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        @JvmField
        var instance: CallHistoryRepository? = null

        @JvmField
        val LOCK = Any()
    }
}
