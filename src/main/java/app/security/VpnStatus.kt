/*
 * Process-wide VPN bookkeeping over VpnManager. The live checks read VpnManager.status and the
 * settings on each call. applyState and startVpnService start the VPN and stopVpn stops it, while
 * updateState and reportStartFailure record outcomes. The volatile flags are read without a lock,
 * so each read sees the latest write of that flag, but no two flags ever change together.
 * pendingList and trustedPackages are plain lists with no locking here.
 */
package app.security

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.Utils
import app.config.AppUtils
import com.pelsavio.trendvpn.core.VpnManager
import com.pelsavio.trendvpn.core.VpnUrlChecker
import settings.AppSettings
import util.VpnUtil

/**
 * The state of web guard's VPN as the app follows it: whether it should run, what the last status
 * change said (state: 1 not connected, 2 this app's VPN, 3 running or another VPN), what the user
 * did, and the apps it covers (pendingList). VpnAgentActivity asks for the VPN consent and starts
 * it through here; the status broadcast ACTION_TMVPN_STATE_CHANGE tells the reports.
 */
object VpnStatus {
    /** The request code of the VPN consent screen. */
    const val REQUEST_CODE = 3102

    /** getCurrentState: web guard is off, its VPN should run, its VPN runs. */
    const val STATE_OFF = 0
    const val STATE_NEEDED = 1
    const val STATE_RUNNING = 2

    /** The WtpCheckParam mask of the VPN's URL checks (see NetworkClient). */
    @JvmField
    val DEFAULT_FLAGS = 223

    /**
     * Set only by updateState, and 1 until the first status change arrives.
     */
    @JvmField
    @Volatile
    var state = 1

    /** VpnAgentActivity was started to keep the VPN (from a restart), not by the user. */
    @JvmField
    @Volatile
    var pinned = false

    /**
     * Raised by updateState and never lowered in this object.
     */
    @JvmField
    @Volatile
    var statusChanged = false

    @JvmField
    @Volatile
    var isReconnecting = false

    /**
     * applyState sets it true unless the start came from a pinned restart. reportStartFailure sets
     * it true only for a refused consent.
     */
    @JvmField
    @Volatile
    var isUserAction = false

    /**
     * True from stopVpn until the next applyState or startVpnService, so isStopRequested tells
     * whether the latest request was a stop.
     */
    @Volatile
    private var stopRequested = false

    /** The apps the VPN covers; empty: all. */
    @JvmField
    val pendingList = ArrayList<String>()

    /** Apps whose traffic is trusted. */
    @JvmField
    val trustedPackages = ArrayList<String>()

    class Current {
        // Read live from VpnManager on every call, never cached.
        val isConnected: Boolean get() = VpnManager.status == VpnManager.STATUS_RUNNING
    }

    @JvmField
    val current = Current()

    @JvmStatic
    fun currentStatus(): Boolean = current.isConnected

    @JvmStatic
    fun isStopRequested(): Boolean = stopRequested

    /** A VPN (this app's or another) carries the device's traffic. */
    @JvmStatic
    fun isConnected(context: Context): Boolean = AppUtils.isVpnEnabled(context)

    @JvmStatic
    fun isTmVpn(): Boolean = VpnManager.status == VpnManager.STATUS_RUNNING

    /**
     * Also true while the VPN is still starting (STATUS_PRE_START).
     */
    @JvmStatic
    fun isVpnRunning(): Boolean =
        VpnManager.status == VpnManager.STATUS_RUNNING || VpnManager.status == VpnManager.STATUS_PRE_START

    @JvmStatic
    fun isVpnEnabled(): Boolean = AppSettings.isVpnEnabled()

    /** The other VPN apps on the device. */
    @JvmStatic
    fun getVpnServices(context: Context): List<String> = VpnUtil.getVpnProfiles(context)

    @JvmStatic
    fun getCurrentState(context: Context): Int = when {
        // The web guard switch wins: with it off the state is STATE_OFF even while the VPN still
        // runs. The context is not used.
        !AppSettings.isEnabled() -> STATE_OFF
        VpnManager.status == VpnManager.STATUS_RUNNING -> STATE_RUNNING
        else -> STATE_NEEDED
    }

    /** Nothing is left to do: the VPN runs, or web guard needs none. */
    @JvmStatic
    fun isStateReady(): Boolean = VpnManager.status == VpnManager.STATUS_RUNNING || !AppSettings.isEnabled()

    /**
     * Starts the VPN when the state needs it: straight away when the user consented before,
     * else through the consent screen (its result comes back to the activity, REQUEST_CODE).
     */
    @JvmStatic
    fun applyState(activity: Activity, state: Int, fromAgent: Boolean) {
        // Nothing happens unless the given state asks for a start, the activity is not finishing
        // and no start is already under way, so a repeated call cannot start twice.
        if (state != STATE_NEEDED || activity.isFinishing || VpnManager.status == VpnManager.STATUS_PRE_START) {
            return
        }
        Utils.logDiagnosticTagged("VpnUtil", "applyState, start vpn, from agent: $fromAgent")
        stopRequested = false
        isUserAction = !pinned
        // Copied, so later edits to pendingList do not change this start.
        VpnManager.withAppList(ArrayList(pendingList)).start(activity, REQUEST_CODE)
    }

    /** Starts the VPN after the consent was given. */
    @JvmStatic
    fun startVpnService(context: Context, apps: ArrayList<*>, fromAlwaysOn: Boolean) {
        stopRequested = false
        val list = ArrayList<String>()
        for (app in apps) {
            // Each entry becomes its text through toString, whatever its type.
            list.add(app.toString())
        }
        VpnManager.withAppList(list)
        // Only an activity can show the consent screen. The always-on path and any other context
        // restart the VPN directly.
        if (context is Activity && !fromAlwaysOn) {
            VpnManager.start(context, REQUEST_CODE)
        } else {
            VpnManager.restartVPNUnSafe(context)
        }
    }

    /** The VPN could not start (1: the user refused the consent). */
    @JvmStatic
    fun reportStartFailure(context: Context, reason: Int) {
        Utils.logWarningTagged("VpnUtil", "vpn start failed, reason: $reason")
        isUserAction = reason == 1
        // Pushes the failure into VpnUrlChecker's status, so its observers see STATUS_START_FAIL.
        VpnUrlChecker._status.value = VpnManager.STATUS_START_FAIL
    }

    @JvmStatic
    fun stopVpn(context: Context) {
        stopRequested = true
        VpnManager.stop(context)
    }

    /** Keeps the new state and tells the reports (ACTION_TMVPN_STATE_CHANGE, extra "state"). */
    @JvmStatic
    fun updateState(context: Context, newState: Int) {
        state = newState
        statusChanged = true
        val intent = Intent("ACTION_TMVPN_STATE_CHANGE")
        intent.putExtra("state", newState)
        // setPackage keeps the broadcast within this app's own receivers.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    /** The scheme of a connection to port. */
    @JvmStatic
    fun getScheme(port: Int): String = if (port == 443) "https://" else "http://"

    /** How long a check of a connection to port may take (ms). */
    @JvmStatic
    fun getTimeout(port: Int): Int = 10000

    /** The padlock status a check of flagId carries. */
    @JvmStatic
    fun getPolicy(flagId: Int): Int = flagId
}
