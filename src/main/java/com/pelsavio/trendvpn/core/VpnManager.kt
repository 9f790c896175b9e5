/*
 * Configures and launches a VPN service from one process-wide object. The with* setters store
 * settings in private fields. start, startAlwaysOn, restartVPN and restartVPNUnSafe copy those
 * fields into an Intent sent to ContentShieldService with the ACTION_START ordinal, and stop sends
 * ACTION_STOP. start and restartVPNUnSafe ask VpnService.prepare for consent first and build the
 * Intent only when no consent screen is needed; startAlwaysOn and restartVPN skip that check.
 * Status is read from and written to VpnUrlChecker's LiveData, and each service launch first
 * records the default DNS list returned by Util.
 */
package com.pelsavio.trendvpn.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.util.Log
import androidx.lifecycle.LiveData
import com.pelsavio.trendvpn.inter.ITrendVpnConnectionChecker
import com.pelsavio.trendvpn.inter.ITrendVpnTrafficHandler
import com.pelsavio.trendvpn.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A Kotlin object, so every caller in the process shares these settings, and a setting changed
 * between two starts only takes effect in the next Intent built.
 */
object VpnManager {
    /**
     * Status codes kept in VpnUrlChecker's LiveData. This object writes STATUS_PRE_START and
     * STATUS_START_FAIL itself, and restartVPN compares against STATUS_RUNNING.
     */
    const val STATUS_STOP = 0
    const val STATUS_PRE_START = 1
    const val STATUS_RUNNING = 2
    const val STATUS_START_FAIL = 3
    const val STATUS_STOP_EXIT = -1

    private const val TAG = "VpnManager"
    private var mAutoSwitchMode = false
    /**
     * When null, no EXTRA_DNS key is put in the start Intent.
     */
    private var mDns: ArrayList<String>? = null
    /**
     * When null, no EXTRA_PROXY key is put in the start Intent.
     */
    private var mProxy: String? = null
    private var mIsChromeBook = false
    private var mNeedBlockDnsOverTLSOrHttps = false
    var CHECK_TCP_ONLY = true
    /**
     * Only whether this is non-null reaches the service, as EXTRA_NEED_HANDLE_TRAFFIC. The handler
     * object itself stays in this field, where other code in the module can read it.
     */
    internal var mVpnTrafficHandler: ITrendVpnTrafficHandler? = null
    /**
     * Set through withVpnConnectionChecker and not put into any Intent built here.
     */
    internal var mVpnConnectionChecker: ITrendVpnConnectionChecker? = null
    /**
     * Sent as EXTRA_TUN_IP even while null, unlike the proxy and DNS extras.
     */
    private var mTunIP: String? = null
    // protocol data from ip package
    val PROTOCOL_TCP = 6
    // intent for alway on callback
    const val ACTION_ALWAYS_ON =
        "com.pelsavio.trendvpn.ACTION_START_BY_ALWAYS_ON"

    /**
     * Snapshot from Util.getOriginDefaultDNS, taken just before each service launch. Stays null
     * until the first launch.
     */
    var mVpnUsedDnsList: List<String>? = null

    /**
     * Runs on the first use of a non-const member, so any such call, even the empty init(), loads
     * the native library. If loading fails, the object cannot initialize.
     */
    init {
        Log.e(TAG, "System.loadLibrary tmvpn ...")
        System.loadLibrary("tmvpn")
    }

    private var mSessionName = "trend.vpn"
    /**
     * Package list handed to the service. The start paths edit this same list in place to add or
     * remove the host package.
     */
    private var mApps = arrayListOf<String>()
    private var mAllow = true
    private var mUseSystemApiOnQ = true
    /**
     * Not a parameter of the start overloads; it is read straight from this field when the Intent
     * is built.
     */
    private var mLogLevel = 5
    /**
     * Defaults to the single port 80, and the HTTPS list below to 443, until the matching setter
     * replaces them.
     */
    private var mHttpPorts = listOf(80)
    private var mHttpsPorts = listOf(443)
    private var mSupportIPV6 = true


    /**
     * The entry point that has an Activity to show the consent screen from. Returns true only when
     * the start Intent was sent without any consent being needed.
     */
    fun start(
        activity: Activity,
        requestCode: Int,
    ): Boolean = start(
        activity = activity,
        requestCode = requestCode,
        sessionName = mSessionName,
        apps = mApps,
        dns = mDns,
        allow = mAllow,
        autoSwitchMode = mAutoSwitchMode,
        proxy = mProxy,
        useSystemApiOnQ = mUseSystemApiOnQ,
        httpPorts = mHttpPorts,
        httpsPorts = mHttpsPorts,
        needBlockDnsOverTLSOrHttps = mNeedBlockDnsOverTLSOrHttps,
        supportIPV6 = mSupportIPV6,
        isChromeBook = mIsChromeBook
    )

    /**
     * Starts the service directly, without VpnService.prepare. activityName is forwarded as
     * EXTRA_ACTIVITY_NAME rather than a class name taken from a context.
     */
    fun startAlwaysOn(
        context: Context,
        activityName: String,
    ) {
        startAlwaysOn(
            context = context,
            activityName = activityName,
            sessionName = mSessionName,
            apps = mApps,
            dns = mDns,
            allow = mAllow,
            autoSwitchMode = mAutoSwitchMode,
            proxy = mProxy,
            useSystemApiOnQ = mUseSystemApiOnQ,
            httpPorts = mHttpPorts,
            httpsPorts = mHttpsPorts,
            needBlockDnsOverTLSOrHttps = mNeedBlockDnsOverTLSOrHttps,
            isChromeBook = mIsChromeBook,
            supportIPV6 = mSupportIPV6
        )

    }

    /**
     * Returns true when consent was already held and the start Intent was sent. Returns false when
     * the consent Activity was launched, or when launching it threw. Nothing in this object starts
     * the service once the consent result returns, so a later call with consent granted is what
     * takes the true branch.
     */
    private fun start(
        activity: Activity,
        requestCode: Int,
        sessionName: String,
        apps: ArrayList<String>,
        dns: ArrayList<String>? = null,
        allow: Boolean = true,
        autoSwitchMode: Boolean = false,
        proxy: String? = null,
        useSystemApiOnQ: Boolean = true,
        httpPorts: List<Int>,
        httpsPorts: List<Int>,
        needBlockDnsOverTLSOrHttps: Boolean,
        supportIPV6: Boolean,
        isChromeBook: Boolean
    ): Boolean {
        // Apps of parent activity should be added
        val pkgName = activity.packageName
        // With allow set, the host package is removed from the list; otherwise it is added. The
        // list is the caller's own object, so after start(activity, code) the edit remains in
        // mApps.
        if (allow) apps.remove(pkgName) else apps.add(pkgName)

        // Prepare vpn service
        val intent = VpnService.prepare(activity.applicationContext)
        // VpnService.prepare returns null once this app holds VPN consent. Otherwise it returns an
        // Intent for the system consent screen.
        if (intent == null) {
            Log.i(TAG, "Prepare done")
            onVpnDataCallback(
                context = activity,
                sessionName = sessionName,
                apps = apps,
                dns = dns,
                allow = allow,
                autoSwitchMode = autoSwitchMode,
                proxy = proxy,
                useSystemApiOnQ = useSystemApiOnQ,
                isChromeBook = isChromeBook,
                httpPorts = httpPorts,
                httpsPorts = httpsPorts,
                needBlockDnsOverTLSOrHttps = needBlockDnsOverTLSOrHttps,
                supportIPV6 = supportIPV6
            )
            return true
        } else
            try {
                // The consent result comes back to this activity's onActivityResult with the same
                // requestCode.
                activity.startActivityForResult(intent, requestCode)
            } catch (e: Throwable){
                // Any throwable from showing the consent screen sets STATUS_START_FAIL. The write
                // is launched on the main dispatcher, so it lands after this method has returned.
                GlobalScope.launch(Dispatchers.Main) {
                    VpnUrlChecker._status.value = STATUS_START_FAIL
                }
                Log.e(TAG, "$e\n${Log.getStackTraceString(e)}")
            }

        // Reached both after launching the consent screen and after a failure. The two cases
        // differ only in the status write.
        return false
    }

    /**
     * Builds and sends the start Intent with no consent check, filling in the activity name given
     * by the caller.
     */
    private fun startAlwaysOn(
        context: Context,
        activityName: String,
        sessionName: String,
        apps: ArrayList<String>,
        dns: ArrayList<String>? = null,
        allow: Boolean = true,
        autoSwitchMode: Boolean = false,
        proxy: String? = null,
        useSystemApiOnQ: Boolean = true,
        httpPorts: List<Int>,
        httpsPorts: List<Int>,
        needBlockDnsOverTLSOrHttps: Boolean,
        supportIPV6: Boolean,
        isChromeBook: Boolean
    ) {
        // Apps of host package should be added
        val pkgName = context.packageName
        if (allow) apps.remove(pkgName) else apps.add(pkgName)

        // Start with parent activity name
        val intent = Intent(context, ContentShieldService::class.java).apply {
            putExtra(ContentShieldService.EXTRA_SESSEION_NAME, sessionName)
            putExtra(ContentShieldService.EXTRA_PACKAGENAME, context.packageName)
            putExtra(ContentShieldService.EXTRA_APPS, apps)
            putExtra(ContentShieldService.EXTRA_ACTIVITY_NAME, activityName)
            // The action travels as the enum ordinal, so reordering ServiceAction changes what the
            // receiving side decodes.
            putExtra(
                ContentShieldService.EXTRA_ACTION,
                ContentShieldService.ServiceAction.ACTION_START.ordinal
            )

            putExtra(ContentShieldService.EXTRA_ALLOW_APP, allow)
            putExtra(ContentShieldService.EXTRA_IS_CRHOME_BOOK, isChromeBook)
            putExtra(ContentShieldService.EXTRA_AUTO_SWITCH_MODE, autoSwitchMode)
            // The proxy and DNS extras are present only when set, so the service sees a missing
            // key rather than a null value.
            proxy?.let { putExtra(ContentShieldService.EXTRA_PROXY, it) }
            putExtra(ContentShieldService.EXTRA_USE_SYSTEM_API_Q, useSystemApiOnQ)
            putExtra(ContentShieldService.EXTRA_NATIVE_LOG_LEVEL, mLogLevel)
            putExtra(ContentShieldService.EXTRA_TUN_IP, mTunIP)
            putExtra(ContentShieldService.EXTRA_BLOCK_DNS_TLS_HTTPS, needBlockDnsOverTLSOrHttps)
            putExtra(ContentShieldService.EXTRA_SUPPORT_IPV6, supportIPV6)
            dns?.let { putExtra(ContentShieldService.EXTRA_DNS, it) }
            putExtra(ContentShieldService.EXTRA_NEED_HANDLE_TRAFFIC, mVpnTrafficHandler != null)
            // Intent extras accept IntArray but not List<Int>, hence toIntArray. For example, the
            // default listOf(80) becomes intArrayOf(80).
            putExtra(ContentShieldService.EXTRA_HTTP_PORTS, httpPorts.toIntArray())
            putExtra(ContentShieldService.EXTRA_HTTPS_PORTS, httpsPorts.toIntArray())
        }
        // The launched coroutine runs later on the main thread, so status can still show the old
        // value when startService below is called.
        GlobalScope.launch(Dispatchers.Main) {
            VpnUrlChecker._status.value = STATUS_PRE_START
        }
        // Captured before startService, so the snapshot reflects the defaults at the moment of
        // this launch.
        mVpnUsedDnsList = Util.getOriginDefaultDNS(context)

        context.startService(intent)
    }

    /**
     * Falls back to STATUS_STOP while the LiveData has never been given a value.
     */
    @JvmStatic
    val status: Int get() = VpnUrlChecker.status.value ?: STATUS_STOP

    /**
     * The same LiveData that VpnUrlChecker exposes, so observers see every status write made here.
     */
    @JvmStatic
    val statusLiveData: LiveData<Int> get() = VpnUrlChecker.status

    /**
     * Builds the same Intent as startAlwaysOn, except the activity name comes from the context's
     * class and the port extras are added after the apply block. Called only after
     * VpnService.prepare has returned null.
     */
    @JvmStatic
    private fun onVpnDataCallback(
        context: Context,
        sessionName: String,
        apps: ArrayList<String>,
        dns: ArrayList<String>? = null,
        allow: Boolean = true,
        autoSwitchMode: Boolean = false,
        proxy: String? = null,
        useSystemApiOnQ: Boolean = true,
        httpPorts: List<Int>,
        httpsPorts: List<Int>,
        needBlockDnsOverTLSOrHttps: Boolean,
        supportIPV6: Boolean,
        isChromeBook: Boolean
    ) {
        // Apps of host package should be added
        val pkgName = context.packageName
        if (allow) apps.remove(pkgName) else apps.add(pkgName)

        // Start with parent activity name
        val intent = Intent(context, ContentShieldService::class.java).apply {
            putExtra(ContentShieldService.EXTRA_SESSEION_NAME, sessionName)
            putExtra(ContentShieldService.EXTRA_PACKAGENAME, context.packageName)
            putExtra(ContentShieldService.EXTRA_APPS, apps)
            // When called from start, this is the Activity's class name. When called from
            // restartVPNUnSafe, it is the class of whatever Context was passed in.
            putExtra(ContentShieldService.EXTRA_ACTIVITY_NAME, context.javaClass.name)
            putExtra(
                ContentShieldService.EXTRA_ACTION,
                ContentShieldService.ServiceAction.ACTION_START.ordinal
            )

            putExtra(ContentShieldService.EXTRA_ALLOW_APP, allow)
            putExtra(ContentShieldService.EXTRA_IS_CRHOME_BOOK, isChromeBook)
            putExtra(ContentShieldService.EXTRA_AUTO_SWITCH_MODE, autoSwitchMode)
            putExtra(ContentShieldService.EXTRA_NATIVE_LOG_LEVEL, mLogLevel)
            putExtra(ContentShieldService.EXTRA_TUN_IP, mTunIP)
            putExtra(ContentShieldService.EXTRA_BLOCK_DNS_TLS_HTTPS, needBlockDnsOverTLSOrHttps)
            putExtra(ContentShieldService.EXTRA_SUPPORT_IPV6, supportIPV6)
            dns?.let { putExtra(ContentShieldService.EXTRA_DNS, it) }
            putExtra(ContentShieldService.EXTRA_NEED_HANDLE_TRAFFIC, mVpnTrafficHandler != null)
            proxy?.let { putExtra(ContentShieldService.EXTRA_PROXY, it) }
            putExtra(ContentShieldService.EXTRA_USE_SYSTEM_API_Q, useSystemApiOnQ)
        }

        GlobalScope.launch(Dispatchers.Main) {
            VpnUrlChecker._status.value = STATUS_PRE_START
        }
        // Ports are converted to IntArray here too, so the service gets the same extra types on
        // both start paths.
        intent.putExtra(ContentShieldService.EXTRA_HTTP_PORTS, httpPorts.toIntArray())
        intent.putExtra(ContentShieldService.EXTRA_HTTPS_PORTS, httpsPorts.toIntArray())
        mVpnUsedDnsList = Util.getOriginDefaultDNS(context)

        context.startService(intent)
    }

    /**
     * The receiver stays registered until the caller unregisters it with the same context.
     */
    @JvmStatic
    fun registerAlwaysOnReceiver(context: Context, receiver: BroadcastReceiver) {
        context.registerReceiver(receiver, IntentFilter(ACTION_ALWAYS_ON))
    }

    /**
     * Only sends ACTION_STOP. This method does not write the status.
     */
    @JvmStatic
    fun stop(context: Context) {
        val intent = Intent(context, ContentShieldService::class.java)
        intent.putExtra(
            ContentShieldService.EXTRA_ACTION,
            ContentShieldService.ServiceAction.ACTION_STOP.ordinal
        )
        context.startService(intent)
    }


    /**
     * Queries Util at call time. getVpnUsedDefaultDnsList instead returns the snapshot from the
     * last launch, so comparing the two shows whether the defaults changed since then.
     */
    fun getCurrentDefaultDnsList(context: Context): List<String> = Util.getOriginDefaultDNS(context)

    fun getVpnUsedDefaultDnsList(): List<String>? = mVpnUsedDnsList

    /**
     * Empty. Calling it only forces the object's initialization, and with it the library load.
     */
    internal fun init() {}

    /**
     * Throws when the status is anything but STATUS_RUNNING, including null before any status was
     * set. Otherwise it resends ACTION_START with the current settings, an empty activity name and
     * no consent check.
     */
    @Throws(Exception::class)
    fun restartVPN(context: Context) {
        if (VpnUrlChecker.status.value != STATUS_RUNNING) {
            throw Exception("VPN is not running")
        }
        startAlwaysOn(
            context = context,
            activityName = "",
            sessionName = mSessionName,
            apps = mApps,
            dns = mDns,
            allow = mAllow,
            autoSwitchMode = mAutoSwitchMode,
            proxy = mProxy,
            useSystemApiOnQ = mUseSystemApiOnQ,
            httpPorts = mHttpPorts,
            httpsPorts = mHttpsPorts,
            needBlockDnsOverTLSOrHttps = mNeedBlockDnsOverTLSOrHttps,
            supportIPV6 = mSupportIPV6,
            isChromeBook = mIsChromeBook
        )
    }

    /**
     * Needs neither an Activity nor a running status. When consent is missing it returns false
     * without showing the consent screen, because there is no Activity to launch it from.
     */
    fun restartVPNUnSafe(context: Context): Boolean {
        val intent = VpnService.prepare(context.applicationContext)
        if (intent == null) {
            Log.i(TAG, "Prepare done")
            onVpnDataCallback(
                context = context,
                sessionName = mSessionName,
                apps = mApps,
                dns = mDns,
                allow = mAllow,
                autoSwitchMode = mAutoSwitchMode,
                proxy = mProxy,
                useSystemApiOnQ = mUseSystemApiOnQ,
                isChromeBook = mIsChromeBook,
                httpPorts = mHttpPorts,
                httpsPorts = mHttpsPorts,
                needBlockDnsOverTLSOrHttps = mNeedBlockDnsOverTLSOrHttps,
                supportIPV6 = mSupportIPV6
            )
            return true
        }
        return false
    }

    /**
     * Each setter stores its value and returns this object for chaining. Nothing is sent until the
     * next start call.
     */
    fun withAllowMode(allow: Boolean): VpnManager {
        mAllow = allow
        return this
    }

    /**
     * Keeps the caller's list itself, not a copy, and the start paths later add or remove the host
     * package in it.
     */
    fun withAppList(apps: ArrayList<String>): VpnManager {
        mApps = apps
        return this
    }
    fun withAutoSwitchMode(autoSwitchMode: Boolean): VpnManager {
        mAutoSwitchMode = autoSwitchMode
        return this
    }

    fun withBlockEncryptedDns(needBlockDnsOverTLSOrHttps: Boolean): VpnManager {
        mNeedBlockDnsOverTLSOrHttps = needBlockDnsOverTLSOrHttps
        return this
    }

    /**
     * Replaces the DNS list sent as EXTRA_DNS. Before this is called, that extra is left out.
     */
    fun withDnsList(dnsList: ArrayList<String>): VpnManager {
        mDns = dnsList
        return this
    }

    fun withHttpPorts(httpPorts: List<Int>): VpnManager {
        mHttpPorts = httpPorts
        return this
    }

    fun withHttpsPorts(httpsPorts: List<Int>): VpnManager {
        mHttpsPorts = httpsPorts
        return this
    }

    fun withIsChromeBook(isChromeBook: Boolean): VpnManager {
        mIsChromeBook = isChromeBook
        return this
    }

    /**
     * Only forwarded to the service as EXTRA_NATIVE_LOG_LEVEL.
     */
    fun withNativeLogLevel(logLevel: Int): VpnManager {
        mLogLevel = logLevel
        return this
    }

    fun withProxy(proxy: String): VpnManager {
        mProxy = proxy
        return this
    }


    fun withSessionName(sessionName: String): VpnManager {
        mSessionName = sessionName
        return this
    }

    fun withSupportIPV6(supportIPV6: Boolean): VpnManager {
        mSupportIPV6 = supportIPV6
        return this
    }

    /**
     * Stored for EXTRA_TUN_IP, which both start paths read directly from the field.
     */
    fun withTunIP(tunIP: String): VpnManager {
        mTunIP = tunIP
        return this
    }

    fun withUseSystemProxyApiOnQMode(useSystemApiOnQ: Boolean): VpnManager {
        mUseSystemApiOnQ = useSystemApiOnQ
        return this
    }

    /**
     * Passing null clears a previously set checker.
     */
    fun withVpnConnectionChecker(vpnConnectionChecker: ITrendVpnConnectionChecker?): VpnManager {
        mVpnConnectionChecker = vpnConnectionChecker
        return this
    }

    /**
     * A non-null handler set before a start makes EXTRA_NEED_HANDLE_TRAFFIC true in that start
     * Intent.
     */
    fun withVpnTrafficHandler(vpnTrafficHandler: ITrendVpnTrafficHandler?): VpnManager {
        mVpnTrafficHandler = vpnTrafficHandler
        return this
    }
}
