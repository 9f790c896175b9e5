/*
 * Offers small Wi-Fi and network helpers: the BSSID of the connected Wi-Fi, a network id, a
 * reachability probe by TCP connect, and a starter for the Wi-Fi check service. Its state sits in
 * the object's fields, which are a few dependencies made through LazyFactory.create and an
 * AtomicBoolean. startWifiCheck sets that flag just before it asks the system to start the
 * service. The methods share no call order and can be used independently.
 */
package app.network

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import app.Utils
import app.config.EmojiProviderResolver
import app.coroutines.AsyncRunner
import app.coroutines.CoroutineScopes
import app.coroutines.EventSubscriber
import app.install.InstallCompleteAction
import app.lazyinit.LazyFactory
import app.locator.AppServiceLocator
import app.ralvelix.DependencyFactory
import app.wifi.TrustedWifiList
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.wifisecurity.internel.service.WifiCheckService
import data.wifi.WifiHistoryRepository
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.util.concurrent.atomic.AtomicBoolean

object NetworkUtils {
    private val netLogger = TrustedWifiList()
    private val deviceInfoLazy = LazyFactory.create(DependencyFactory.deviceInfo)
    private val networkInfoLazy = LazyFactory.create(DependencyFactory.resultLoader)
    private val wifiCheckLazy = LazyFactory.create(DependencyFactory.resultRenderer)
    private val wifiCheckReceiver = EmojiProviderResolver()
    private val serviceStarted = AtomicBoolean(false)

    /**
     * Returns null when Wi-Fi is off or when reading the WifiManager throws any exception; the
     * exception is only logged.
     */
    fun getConnectedWifiBssid(context: Context): String? {
        var str: String? = null
        try {
            val systemService = context.getSystemService("wifi") as WifiManager
            if (systemService.isWifiEnabled) {
                str = systemService.connectionInfo.bssid
            }
        } catch (e: Exception) {
            Utils.logNoticeTagged("NetworkUtils", "exception in getConnectedWifiBSSID:" + e)
        }
        return str
    }

    fun getNetworkId(context: Context): String {
        return n_2.t(context, true)
    }

    /**
     * Times a TCP connect to port 443 with a 2000 ms limit and returns true only if both connect
     * and close succeed; e.g. a 35 ms connect gives latency 35000000 ns and true. A failed
     * connect, an unknown host or a failed close yields Long.MAX_VALUE, which is logged and gives
     * false. host must be non-null, since InetSocketAddress throws IllegalArgumentException on a
     * null hostname.
     */
    fun isHostReachable(host: String?): Boolean {
        val socket = Socket()
        val timeoutMs = 2000
        val socketAddress: SocketAddress = InetSocketAddress(host, 443)
        val start = System.nanoTime()
        val latency: Long = try {
            socket.connect(socketAddress, timeoutMs)
            val latency: Long = System.nanoTime() - start
            try {
                socket.close()
                latency
            } catch (ex: IOException) {
                Long.MAX_VALUE
            }
        } catch (e: IOException) {
            Long.MAX_VALUE
        }
        Utils.logSevereTagged("NetworkUtils", "latency:" + latency)
        return latency < Long.MAX_VALUE
    }

    fun startWifiCheck(context: Context) {
        val dispatcher = AsyncRunner.dispatcher
        AsyncRunner.launch(AppServiceLocator.appScope(), InstallCompleteAction())
        val dispatcher2 = EventSubscriber.dispatcher
        EventSubscriber.subscribe(CoroutineScopes.default(), InstallCompleteAction())
        serviceStarted.set(true)
        context.startService(Intent(context, WifiCheckService::class.java))
    }

    fun getWifiCheckComponent(): WifiHistoryRepository {
        return wifiCheckLazy.value
    }
}
