/*
 * Each worker walks a snapshot of the host list with a stride equal to the number of workers. It
 * probes one host at a time with a short timeout and posts message 1 to the handler when its share
 * is done.
 */
package androidx.appcompat.widget

import java.io.IOException
import java.net.InetAddress
import wg.ArpHandler

/**
 * One worker of the Wi-Fi checker's ARP detection (started by RunnableTask 13, d is its thread):
 * it reaches every host of the handler's list whose index falls to its group (index modulo the
 * number of workers), so that the system ARP table holds their addresses, and then tells the
 * handler with message 1 (arg1 = its group index).
 */
class ArpScanWorker(private val handler: ArpHandler, private val groupIndex: Int) : Runnable {
    @JvmField
    var d: Any? = null

    override fun run() {
        // The loop works on a copy, so changes to the handler's list during the scan do not move
        // the indices.
        val hosts = ArrayList(handler.hosts)
        // Clamped to at least 1 so the stride is never 0. For example, with 3 workers, group 1
        // probes hosts 1, 4, 7 and so on.
        val groups = maxOf(1, handler.workers.size)
        var i = groupIndex
        while (i < hosts.size) {
            try {
                InetAddress.getByName(hosts[i]).isReachable(REACH_TIMEOUT_MS)
            } catch (e: IOException) {
                // An unreachable host has no ARP entry; the others are still tried.
            }
            i += groups
        }
        // The message is sent after the loop whatever the probes gave, so the handler always hears
        // from each worker.
        handler.sendMessage(handler.obtainMessage(1, groupIndex, 0))
    }

    companion object {
        private const val REACH_TIMEOUT_MS = 300
    }
}
