/*
 * Reads Wi-Fi scan records from a WifiStore and gives the name of the last checked network from
 * WifiCheckStore.
 */
package data.wifi

import app.data.store.WifiStore
import app.wifi2.WifiCheckStore
import wifi.ScanRecord

class WifiHistoryRepository(val wifiRepository: WifiStore) {

    companion object {
        /** The name of the network checked last. */
        @JvmStatic
        fun getLastSsid(): String = getWifiCheckName2()

        @JvmStatic
        fun getWifiCheckName2(): String {
            // Returns an empty string when the key is unset or holds null.
            return WifiCheckStore.store.getString("wifi_check_current_name", "") ?: ""
        }
    }

    fun getWifiHistorySince(since: Long): ArrayList<ScanRecord?>{
        return wifiRepository.getWifiHistorySince(since)
    }
}
