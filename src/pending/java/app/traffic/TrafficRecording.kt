package app.traffic

import android.content.pm.PackageManager
import android.net.TrafficStats
import app.AppContextHolder
import app.Utils
import com.tencent.mmkv.MMKV

object TrafficRecording {

    @JvmField
    val store: MMKV = MMKV.x("traffic_recording")

    @JvmStatic
    fun recordTraffic(): TrafficData? {
        // Any Throwable, including a null context hitting the !! below, ends in null and does not
        // reach the caller.
        try {
            val lastTime = store.g(0, "last_record_timestamp")
            // A zero timestamp gets the current time and produces no record, so the first interval
            // is measured from this call.
            if (lastTime == 0L) {
                store.p(System.currentTimeMillis(), "last_record_timestamp")
                return null
            }
            // Only one record every 12 hours
            if (System.currentTimeMillis() - lastTime < 43200000L) {
                return null
            }

            val packageName = AppContextHolder.context!!.packageName
            var uid = 0
            try {
                uid = AppContextHolder.context!!.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid
            } catch (e: Exception) {
                @Suppress("PrintStackTrace")
                e.printStackTrace()
            }
            // Only uids above 10000 are queried. If the lookup failed and left uid at 0, rx is -1,
            // which fails the rx > 0 check below.
            val rx = if (uid > 10000) TrafficStats.getUidRxBytes(uid) else -1L
            
            uid = 0
            try {
                uid = AppContextHolder.context!!.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid
            } catch (e: Exception) {
                @Suppress("PrintStackTrace")
                e.printStackTrace()
            }
            val tx = if (uid > 10000) TrafficStats.getUidTxBytes(uid) else -1L
            
            if (rx > 0 && tx > 0) {
                val lastTx = store.g(0, "last_tx_traffic_bytes")
                val txDiff = tx - lastTx
                val rxDiff = rx - store.g(0, "last_rx_traffic_bytes")
                
                // If either counter did not grow, nothing is written, so the old baselines and
                // timestamp stay for the next call.
                if (txDiff > 0 && rxDiff > 0) {
                    // This must run before the timestamp is overwritten below. Swapping the steps
                    // would make duration about 0.
                    val duration = (System.currentTimeMillis() - store.g(0, "last_record_timestamp")) / 1000L
                    
                    // The baselines move forward even when the interval is then dropped as too
                    // long, so the next record starts from here.
                    store.p(tx, "last_tx_traffic_bytes")
                    store.p(rx, "last_rx_traffic_bytes")
                    store.p(System.currentTimeMillis(), "last_record_timestamp")
                    
                    // Intervals longer than 48 hours are not reported
                    if (duration > 60 * 60 * 48) {
                        return null
                    }
                    
                    // Bytes to MiB: 5,242,880 bytes gives 5.0.
                    val txMB: Float = (txDiff / 1024f / 1024f)
                    val rxMB: Float = (rxDiff / 1024f / 1024f)
                    
                    val traffic = TrafficData(txMB, rxMB, duration)
                    Utils.logSevere(("TrafficRecording --> tx:$txMB, rx:$rxMB, duration:$duration"))
                    return traffic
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
