/*
 * Reports how much network traffic this app has used since the last recorded point, at most once
 * every 12 hours, as MB sent, MB received and seconds elapsed. The MMKV store holds three values
 * across calls: the record timestamp and the tx and rx byte baselines. The first call only seeds
 * the timestamp, and each later report advances all three values so the next interval starts from
 * now. Any failure, including a missing context, ends in null.
 */
package app.traffic

import android.content.pm.PackageManager
import android.net.TrafficStats
import app.AppContextHolder
import app.Utils
import com.tencent.mmkv.MMKV

object TrafficRecording {

    @JvmField
    val store: MMKV = MMKV.mmkvWithID("traffic_recording")

    @JvmStatic
    fun recordTraffic(): TrafficData? {
        try {
            // A stored 0 means no timestamp exists yet, so this call only starts the interval.
            val lastTime = store.decodeLong("last_record_timestamp", 0)
            if (lastTime == 0L) {
                store.encode("last_record_timestamp", System.currentTimeMillis())
                return null
            }
            // Only one record every 12 hours
            if (System.currentTimeMillis() - lastTime < 43200000L) {
                return null
            }

            val packageName = AppContextHolder.context!!.packageName
            var uid = 0
            try {
                // If the lookup fails, uid stays 0. The counter is then not read and becomes -1.
                uid = AppContextHolder.context!!.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid
            } catch (e: Exception) {
                @Suppress("PrintStackTrace")
                e.printStackTrace()
            }
            val rx = if (uid > 10000) TrafficStats.getUidRxBytes(uid) else -1L
            
            // The uid is looked up again for the tx counter, with the same fallback to 0 on
            // failure.
            uid = 0
            try {
                uid = AppContextHolder.context!!.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid
            } catch (e: Exception) {
                @Suppress("PrintStackTrace")
                e.printStackTrace()
            }
            val tx = if (uid > 10000) TrafficStats.getUidTxBytes(uid) else -1L
            
            if (rx > 0 && tx > 0) {
                // The baselines default to 0, so the first report after seeding measures the whole
                // counter value.
                val lastTx = store.decodeLong("last_tx_traffic_bytes", 0)
                val txDiff = tx - lastTx
                val rxDiff = rx - store.decodeLong("last_rx_traffic_bytes", 0)
                
                // If either counter did not grow, nothing is reported. If a counter fell below its
                // baseline, the baselines and timestamp restart from the current values.
                if (txDiff > 0 && rxDiff > 0) {
                    // This is the elapsed time in seconds. It is read before the timestamp is
                    // overwritten below.
                    val duration = (System.currentTimeMillis() - store.decodeLong("last_record_timestamp", 0)) / 1000L
                    
                    // The baselines move forward before the 48-hour check, so a skipped long
                    // interval still restarts from the current counters.
                    store.encode("last_tx_traffic_bytes", tx)
                    store.encode("last_rx_traffic_bytes", rx)
                    store.encode("last_record_timestamp", System.currentTimeMillis())
                    
                    // Intervals longer than 48 hours are not reported
                    if (duration > 60 * 60 * 48) {
                        return null
                    }
                    
                    // For example, a txDiff of 3145728 bytes / 1024 / 1024 = 3.0 MB.
                    val txMB: Float = (txDiff / 1024f / 1024f)
                    val rxMB: Float = (rxDiff / 1024f / 1024f)
                    
                    val traffic = TrafficData(txMB, rxMB, duration)
                    Utils.logSevere(("TrafficRecording --> tx:$txMB, rx:$rxMB, duration:$duration"))
                    return traffic
                } else if (txDiff < 0 || rxDiff < 0) {
                    store.encode("last_tx_traffic_bytes", tx)
                    store.encode("last_rx_traffic_bytes", rx)
                    store.encode("last_record_timestamp", System.currentTimeMillis())
                }
            }
            return null
        } catch (e: Throwable) {
            @Suppress("PrintStackTrace")
            e.printStackTrace()
            return null
        }
    }
}
