/*
 * Scans every pooled connection under its own lock, counting in-use ones and tracking the idle one
 * that has waited longest, then either returns how long to wait before the next scan or evicts
 * that connection. Eviction re-checks the candidate under its lock, stops new exchanges on it,
 * removes it from the pool and closes its socket, and cancels the queued cleanup once the pool is
 * empty.
 */
package connpool

import tasks.Task
import util.Util

class CleanupTask : Task {
    @JvmField
    val pool: MessageEvent

    constructor(pool: MessageEvent, name: String?) : super(name, true) {
        this.pool = pool
    }

    // Closes the longest idle connection once the idle limit or keep-alive is exceeded;
    // otherwise returns the delay until the next run, or -1 when the pool is empty.
    override fun cleanup(): Long {
        val pool = this.pool
        val now = System.nanoTime()
        var idleConnectionCount = 0
        var longestIdleDurationNs = Long.MIN_VALUE
        var longestIdleConnection: Connection? = null
        var inUseConnectionCount = 0
        for (connection in pool.connections) {
            synchronized(connection) {
                // A positive allocation count counts the connection as in use; anything else makes
                // it an idle candidate.
                if (pool.pruneAndGetAllocationCount(connection, now) > 0) {
                    inUseConnectionCount++
                } else {
                    idleConnectionCount++
                    val idleDurationNs = now - connection.idleAtNs
                    if (idleDurationNs > longestIdleDurationNs) {
                        longestIdleConnection = connection
                        longestIdleDurationNs = idleDurationNs
                    }
                }
            }
        }
        var result = pool.keepAliveDurationNs
        // Example: keep-alive 5 min, longest idle 2 min, idle count within the limit gives a 3 min
        // wait.
        if (longestIdleDurationNs < result && idleConnectionCount <= pool.maxIdleConnections) {
            if (idleConnectionCount > 0) {
                result -= longestIdleDurationNs
            } else if (inUseConnectionCount <= 0) {
                result = -1L
            }
        } else {
            val connection = longestIdleConnection!!
            val removed = synchronized(connection) {
                // The candidate is skipped if it gained calls or its idleAtNs moved since the
                // scan, meaning it was reused in between.
                if (connection.calls.isNotEmpty() || connection.idleAtNs + longestIdleDurationNs != now) {
                    false
                } else {
                    connection.noNewExchanges = true
                    pool.connections.remove(connection)
                    true
                }
            }
            if (removed) {
                val socket = connection.socket!!
                Util.closeQuietly(socket)
                if (pool.connections.isEmpty()) {
                    pool.cleanupQueue.cancelAll()
                }
            }
            // Zero asks the caller to run again at once, even when eviction was skipped.
            result = 0L
        }
        return result
    }
}
