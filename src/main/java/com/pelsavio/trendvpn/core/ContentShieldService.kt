/*
 * onStartCommand reads an action code and either starts a session, stops it, or asks the app by
 * broadcast to start one. A session keeps its settings in fields and publishes the service in the
 * static instance. Every status change is posted through the main-thread handler to
 * VpnUrlChecker._status. In auto switch mode, a delayed action is posted each minute; runModeCheck
 * compares the network's DNS servers with the session's list and asks VpnManager to restart. stop,
 * onRevoke and onDestroy remove the pending callbacks and clear instance.
 */
package com.pelsavio.trendvpn.core

import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction
import com.pelsavio.trendvpn.util.Util

/**
 * The web guard VPN. VpnManager starts it with ACTION_START and the session's settings, and stops
 * it with ACTION_STOP; its status goes to VpnManager.statusLiveData (PRE_START is set by
 * VpnManager, then RUNNING, STOP). The packet engine behind the tunnel is the native tmvpn
 * library, which can't be had here: this service keeps the session and its status and opens no
 * tunnel, so the device's traffic is left as it is. Started by the system with no action (an
 * always-on VPN), it asks the app to start it (ACTION_ALWAYS_ON).
 */
class ContentShieldService : VpnService() {

    /**
     * Callers send ordinal() in EXTRA_ACTION, so reordering these constants changes the codes on
     * both sides.
     */
    enum class ServiceAction {
        ACTION_START,
        ACTION_STOP
    }

    /**
     * Bound to the main looper, so status updates and the delayed check both run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var sessionName: String? = null
    private var apps: ArrayList<String> = ArrayList()
    private var allowApps = true
    private var autoSwitchMode = false
    private var dnsList: List<String> = emptyList()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra gives -1 and falls to the else branch.
        val action = intent?.getIntExtra(EXTRA_ACTION, -1) ?: -1
        when (action) {
            // intent can't be null here, because a null intent gives -1.
            ServiceAction.ACTION_START.ordinal -> start(intent!!)
            ServiceAction.ACTION_STOP.ordinal -> stop()
            else -> {
                Log.i(TAG, "started by the system, ask the app to start the VPN")
                // setPackage limits the broadcast to this app's own receivers.
                sendBroadcast(Intent(VpnManager.ACTION_ALWAYS_ON).setPackage(packageName))
            }
        }
        // If the process is killed, the system doesn't recreate the service on its own.
        return START_NOT_STICKY
    }

    private fun start(intent: Intent) {
        sessionName = intent.getStringExtra(EXTRA_SESSEION_NAME)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        apps = (intent.getSerializableExtra(EXTRA_APPS) as? ArrayList<String>) ?: ArrayList()
        allowApps = intent.getBooleanExtra(EXTRA_ALLOW_APP, true)
        autoSwitchMode = intent.getBooleanExtra(EXTRA_AUTO_SWITCH_MODE, false)
        // The values are tried in order: the intent's list, then VpnManager's default, then an
        // empty list, which runModeCheck compares against.
        dnsList = intent.getStringArrayListExtra(EXTRA_DNS) ?: VpnManager.getVpnUsedDefaultDnsList() ?: emptyList()
        Log.i(TAG, "start session $sessionName, apps: $apps, allow: $allowApps")
        // Set before RUNNING is posted, so an observer reacting to RUNNING already finds this
        // service in instance.
        instance = this
        setStatus(VpnManager.STATUS_RUNNING)
        if (autoSwitchMode) {
            handler.postDelayed(DelayedAction(this, 17), MODE_CHECK_DELAY)
        }
    }

    private fun stop() {
        Log.i(TAG, "stop session $sessionName")
        // Pending checks are removed first, so none runs after the session ends.
        handler.removeCallbacksAndMessages(null)
        instance = null
        setStatus(VpnManager.STATUS_STOP)
        // onDestroy then finds instance already null and doesn't post STOP a second time.
        stopSelf()
    }

    /**
     * The auto switch mode check: when the network's DNS servers changed since the session
     * started, the session is started again with the new ones.
     */
    fun runModeCheck() {
        // The loop ends here without rescheduling once this service no longer holds instance.
        if (instance !== this) return
        val current = Util.getOriginDefaultDNS(applicationContext)
        // List equality compares in order, so the same servers in another order also count as a
        // change.
        if (current != dnsList) {
            Log.i(TAG, "DNS changed: $dnsList -> $current, restart")
            try {
                VpnManager.restartVPN(applicationContext)
            } catch (e: Exception) {
                // A failed restart is only logged; the check is still rescheduled below.
                Log.w(TAG, "restart failed: " + e.message)
            }
        }
        // Rescheduled every MODE_CHECK_DELAY until stop or onDestroy removes it.
        handler.postDelayed(DelayedAction(this, 17), MODE_CHECK_DELAY)
    }

    /**
     * The system calls this when it takes the VPN away; the session ends as if ACTION_STOP had
     * come.
     */
    override fun onRevoke() {
        Log.i(TAG, "revoked")
        stop()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        // Only this service's own entry is cleared, and STOP is posted only if stop() hasn't
        // already done it.
        if (instance === this) {
            instance = null
            setStatus(VpnManager.STATUS_STOP)
        }
        super.onDestroy()
    }

    private fun setStatus(status: Int) {
        // LiveData's value setter must run on the main thread; posts also keep their order, so
        // RUNNING always arrives before a later STOP.
        handler.post { VpnUrlChecker._status.value = status }
    }

    companion object {
        private const val TAG = "ContentShieldService"
        /**
         * One minute, in milliseconds.
         */
        private const val MODE_CHECK_DELAY = 60_000L

        /**
         * Intent extra keys; this service reads only ACTION, SESSEION_NAME, APPS, ALLOW_APP,
         * AUTO_SWITCH_MODE and DNS.
         */
        const val EXTRA_SESSEION_NAME = "extra_session_name"
        const val EXTRA_PACKAGENAME = "extra_package_name"
        const val EXTRA_APPS = "extra_apps"
        const val EXTRA_ACTIVITY_NAME = "extra_activity_name"
        const val EXTRA_ACTION = "extra_action"
        const val EXTRA_ALLOW_APP = "extra_allow_app"
        const val EXTRA_IS_CRHOME_BOOK = "extra_is_chrome_book"
        const val EXTRA_AUTO_SWITCH_MODE = "extra_auto_switch_mode"
        const val EXTRA_PROXY = "extra_proxy"
        const val EXTRA_USE_SYSTEM_API_Q = "extra_use_system_api_q"
        const val EXTRA_NATIVE_LOG_LEVEL = "extra_native_log_level"
        const val EXTRA_TUN_IP = "extra_tun_ip"
        const val EXTRA_BLOCK_DNS_TLS_HTTPS = "extra_block_dns_tls_https"
        const val EXTRA_SUPPORT_IPV6 = "extra_support_ipv6"
        const val EXTRA_DNS = "extra_dns"
        const val EXTRA_NEED_HANDLE_TRAFFIC = "extra_need_handle_traffic"
        const val EXTRA_HTTP_PORTS = "extra_http_ports"
        const val EXTRA_HTTPS_PORTS = "extra_https_ports"

        /** The running session's service, null while none runs. */
        @JvmStatic
        @Volatile
        var instance: ContentShieldService? = null
    }
}
