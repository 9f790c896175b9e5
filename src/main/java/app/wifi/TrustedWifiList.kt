/*
 * All three lookups go through isListed against one companion list, so every instance sees the
 * same BSSIDs; null never matches.
 */
package app.wifi

/**
 * The networks the user trusts, by BSSID, kept in memory from the TrustedWifi table (ssids holds
 * the BSSIDs).
 */
class TrustedWifiList {
    /**
     * synchronized(ssids) takes the same lock a synchronizedList uses on itself.
     */
    fun isListed(bssid: String?): Boolean = bssid != null && synchronized(ssids) { ssids.contains(bssid) }

    fun isTrustedWifi(bssid: String?): Boolean = isListed(bssid)

    fun contains(bssid: String?): Boolean = isListed(bssid)

    companion object {
        @JvmField
        val ssids: MutableList<String?> = java.util.Collections.synchronizedList(ArrayList<String?>())
    }
}
