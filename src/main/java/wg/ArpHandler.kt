/*
 * Runs the ARP spoofing check on the looper it is given. Message 0 resets the counters and starts
 * the workers, and each worker's message 1 is counted. The last message 1 reads /proc/net/arp and
 * hands the verdict to the callback.
 */
package wg

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.Utils
import app.listener.RunnableTask
import com.pelsavio.tmmssuite.wifisecurity.internel.service.WifiCheckService
import java.io.File

/**
 * The ARP check on its own thread. Message 0 starts it: [WORKERS] workers (RunnableTask 13, each
 * a q0_2 thread) reach every host of the /24 network, so that the system ARP table learns their
 * addresses; each finished worker sends message 1. Once all have, the table is read: another
 * address with the gateway's hardware address means someone answers for the gateway (ARP
 * spoofing, "wifi_unsafe").
 */
class ArpHandler(looper: Looper) : Handler(looper) {
    var service: WifiCheckService? = null
    var callback: ArpResultCallback? = null
    var gateway: String? = null
    val hosts: MutableList<String> = ArrayList()
    val workers = arrayOfNulls<Any>(WORKERS)
    var groupIndex = 0
    private var finished = 0

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                // Both counters are reset so that a repeated start counts afresh.
                finished = 0
                groupIndex = 0
                for (i in 0 until WORKERS) {
                    RunnableTask(this).run()
                }
            }
            1 -> {
                // With 4 workers, the verdict is produced on the fourth message 1.
                finished++
                if (finished >= WORKERS) {
                    val verdict = if (isGatewaySpoofed()) "wifi_unsafe" else "wifi_safe"
                    Utils.logSevereTagged("WifiCheckService", "arp detect: $verdict")
                    callback?.onResult(verdict)
                }
            }
        }
    }

    private fun isGatewaySpoofed(): Boolean {
        // Without a known gateway there is nothing to compare against, and the result is false.
        val gateway = gateway ?: return false
        val table = readArpTable()
        // A table without a complete row for the gateway also gives false.
        val gatewayMac = table[gateway] ?: return false
        // True when any other IP shares the gateway's hardware address, for example when the
        // gateway and one host both map to the same address.
        return table.any { (ip, mac) -> ip != gateway && mac == gatewayMac }
    }

    /** IP address -> hardware address of the complete entries of /proc/net/arp. */
    private fun readArpTable(): Map<String, String> {
        val table = HashMap<String, String>()
        try {
            // The file's first line is the column header and is dropped; the columns are IP,
            // hardware type, flags, hardware address, mask and device.
            File(ARP_TABLE).readLines().drop(1).forEach { line ->
                val parts = line.trim().split(Regex("\\s+"))
                // Short rows and all-zero hardware addresses, which mark entries that are not yet
                // resolved, are skipped.
                if (parts.size >= 4 && parts[3] != "00:00:00:00:00:00") {
                    table[parts[0]] = parts[3]
                }
            }
        } catch (e: Exception) {
            // A read failure leaves the table empty, so the check then reports wifi_safe.
            Utils.logNoticeTagged("WifiCheckService", "read arp table failed: $e")
        }
        return table
    }

    companion object {
        const val WORKERS = 4
        private const val ARP_TABLE = "/proc/net/arp"
    }
}
