/*
 * Reads the active network's DNS servers from ConnectivityManager.
 */
package com.pelsavio.trendvpn.util

import android.content.Context
import android.net.ConnectivityManager

object Util {
    /** The DNS servers of the current default network, as addresses. */
    @JvmStatic
    fun getOriginDefaultDNS(context: Context): List<String> {
        // A missing service, network or link properties each give an empty list.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return emptyList()
        val network = cm.activeNetwork ?: return emptyList()
        val properties = cm.getLinkProperties(network) ?: return emptyList()
        // Servers without a host address are dropped.
        return properties.dnsServers.mapNotNull { it.hostAddress }
    }
}
