package app.network

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import actions.InstallCompleteAction
import app.AppContextHolder
import app.Utils
import app.ralvelix.DependencyFactory
import app.wifi.TrustedWifiList
import com.pelsavio.socialprivacyscanner.util.SocialSites
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.wifisecurity.internel.service.WifiCheckService
import data.wifi.WifiHistoryRepository
import data.wifi.WifiUseCase
import events.CoroutineScopes
import events.EventBus
import resolver.EmojiProviderResolver
import services.AppServiceLocator
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Network helpers and the shared pieces of the Wi-Fi checker: the trusted Wi-Fi list, the
 * security checker, the Wi-Fi use case and history, and the push (TMPN) API client.
 */
object NetworkUtils {
    /** The trusted Wi-Fi networks (BSSIDs the user allowed). */
    @JvmField
    val netLogger = TrustedWifiList()

    /** The same list as [netLogger]. */
    @JvmField
    val trustedWifiList = netLogger

    /** The Wi-Fi security checker (encryption, weak password, allow list settings). */
    @JvmField
    val wifiCheckReceiver = EmojiProviderResolver()

    /** Trusted Wi-Fi store access (DependencyFactory 6), built on first use. */
    @JvmField
    val networkInfoLazy: Lazy<WifiUseCase> = lazy { DependencyFactory.resultLoader.invoke() as WifiUseCase }

    @JvmField
    val wifiUseCase: Lazy<WifiUseCase> = networkInfoLazy

    /** Wi-Fi check history (DependencyFactory 7), built on first use. */
    private val wifiCheckLazy: Lazy<WifiHistoryRepository> =
        lazy { DependencyFactory.secondResultLoader.invoke() as WifiHistoryRepository }

    /** The push command API (TMPN) client. */
    @JvmField
    val retrofitTmpn = JsonPostClient(tmpnBaseUrl())

    private val serviceStarted = AtomicBoolean(false)

    private fun tmpnBaseUrl(): String =
        AppContextHolder.getContext()?.getString(R.string.tmpn_base_url) ?: "http://localhost:8487/tmpn/"

    /**
     * Returns null when Wi-Fi is off or the lookup throws; the exception is logged, not rethrown.
     */
    @JvmStatic
    fun getConnectedWifiBssid(context: Context): String? {
        var str: String? = null
        try {
            val systemService = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (systemService.isWifiEnabled) {
                str = systemService.connectionInfo.bssid
            }
        } catch (e: Exception) {
            Utils.logNoticeTagged("NetworkUtils", "exception in getConnectedWifiBSSID:$e")
        }
        return str
    }

    @JvmStatic
    fun getNetworkId(context: Context): String {
        return n_2.t(context, true)
    }

    /**
     * Reachable means a TCP connect to port 443 within 2 s.
     */
    @JvmStatic
    fun isHostReachable(host: String?): Boolean {
        val socket = Socket()
        val socketAddress: SocketAddress = SocialSites.address(host, 443)
        val start = System.nanoTime()
        val latency: Long = try {
            socket.connect(socketAddress, 2000)
            val elapsed = System.nanoTime() - start
            try {
                socket.close()
                elapsed
            } catch (ex: IOException) {
                Long.MAX_VALUE
            }
        } catch (e: IOException) {
            Long.MAX_VALUE
        }
        Utils.logSevereTagged("NetworkUtils", "latency:$latency")
        return latency < Long.MAX_VALUE
    }

    /**
     * Tells both event buses and starts the Wi-Fi check service. The flag is set before the
     * service is asked to start.
     */
    @JvmStatic
    fun startWifiCheck(context: Context) {
        EventBus.post(AppServiceLocator.getEventBus(), InstallCompleteAction())
        EventBus.post(CoroutineScopes.getEventBus(), InstallCompleteAction())
        serviceStarted.set(true)
        context.startService(Intent(context, WifiCheckService::class.java))
    }

    /** The Wi-Fi check history. */
    @JvmStatic
    fun getWifiCheckComponent(): WifiHistoryRepository = wifiCheckLazy.value

    @JvmStatic
    fun getHistory(): WifiHistoryRepository = wifiCheckLazy.value

    @JvmStatic
    fun getHistoryRepository(): WifiHistoryRepository = wifiCheckLazy.value
}
