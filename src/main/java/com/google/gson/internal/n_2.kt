/*
 * Keeps stateless static helpers in the companion, and in the class body the empty hooks that a
 * fingerprint callback subclass overrides. Every build type check compares the mutable buildType
 * field, so changing that field changes all their answers at once. The network helpers turn any
 * exception into a neutral answer (null, false, "" or UNKNOWN), and the argument checks throw with
 * message.toString() as their text.
 */
package com.google.gson.internal

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import biometric.AuthResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.URL
import java.security.MessageDigest

/**
 * Shared helpers of the app (build type, process scope, network and permission checks, argument
 * checks), and the base of the fingerprint callbacks: [FingerprintAuthCallback] hands each
 * framework event to L (error), M (failed), N (help) and O (succeeded); a subclass overrides those
 * it cares about.
 */
open class n_2 {

    /** Authentication error: code and message. */
    open fun L(errMsgId: Int, errString: CharSequence?) {
    }

    /** A finger was read but not recognised. */
    open fun M() {
    }

    /** Help message during authentication. */
    open fun N(errMsgId: Int, errString: CharSequence?) {
    }

    /** Authentication succeeded. */
    open fun O(event: AuthResult?) {
    }

    companion object {
        /** The build types the app is made in. */
        const val BUILD_JP_GOOGLE_PLAY = "JP_GOOGLE_PLAY"
        const val BUILD_NABU_GOOGLE_PLAY = "NABU_GOOGLE_PLAY"
        const val BUILD_GLOBAL_GOOGLE_PLAY = "GLOBAL_GOOGLE_PLAY"
        /**
         * CESSP counts as a Japan build in E as well as on its own in D.
         */
        const val BUILD_CESSP = "CESSP"

        /** This build: the Japanese Google Play version (R package ...tmmspersonal.jp.googleplayversion). */
        @JvmField
        var buildType: String = BUILD_JP_GOOGLE_PLAY

        /**
         * The scope is created on first use and never cancelled here. SupervisorJob keeps one
         * failed child from cancelling its siblings, and Dispatchers.Default runs the work off the
         * main thread.
         */
        private val processScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

        /** The process-wide coroutine scope: lives as long as the process, one failed job does not cancel the others. */
        @JvmStatic
        fun c(): CoroutineScope = processScope

        /** Google Play build outside Japan and North America. */
        @JvmStatic
        fun C(): Boolean = buildType == BUILD_GLOBAL_GOOGLE_PLAY

        /** CESSP (partner) build. */
        @JvmStatic
        fun D(): Boolean = buildType == BUILD_CESSP

        /** A build for Japan (its sign-up defaults to Japan). */
        @JvmStatic
        fun E(): Boolean = buildType == BUILD_JP_GOOGLE_PLAY || buildType == BUILD_CESSP

        /** Japanese Google Play build. */
        @JvmStatic
        fun G(): Boolean = buildType == BUILD_JP_GOOGLE_PLAY

        /** North American Google Play build. */
        @JvmStatic
        fun H(): Boolean = buildType == BUILD_NABU_GOOGLE_PLAY

        // ---- argument checks ----

        /** The string, which must be neither null nor empty. */
        @JvmStatic
        fun m(value: String?, message: Any?): String {
            // TextUtils.isEmpty is true for both null and "", so both throw; a string of spaces
            // passes.
            if (TextUtils.isEmpty(value)) {
                // A null message gives the text "null", because toString is called on Any?.
                throw IllegalArgumentException(message.toString())
            }
            return value!!
        }

        /** The reference, which must not be null. */
        @JvmStatic
        fun <T> n(value: T?, message: Any?): T {
            if (value == null) {
                throw NullPointerException(message.toString())
            }
            return value
        }

        /** The string, which must be null or not empty. */
        @JvmStatic
        fun o(message: Any?, value: String?): String? {
            // The argument order is message first, value second, unlike m and n. null passes and
            // only "" throws.
            if (value != null && value.isEmpty()) {
                throw IllegalArgumentException(message.toString())
            }
            return value
        }

        // ---- permissions ----

        /** Whether the app holds the runtime permission. */
        @JvmStatic
        fun j(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        /** Whether the app may draw over other apps. */
        @JvmStatic
        fun k(context: Context): Boolean = Settings.canDrawOverlays(context)

        /** Whether the user granted usage access to the app. */
        @JvmStatic
        fun p(context: Context): Boolean {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager? ?: return false
            // The check asks about this app's own uid and package and returns a mode instead of
            // throwing.
            val mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
            // MODE_DEFAULT means no explicit choice was recorded, so the PACKAGE_USAGE_STATS
            // permission decides. Otherwise only MODE_ALLOWED counts, and MODE_IGNORED or
            // MODE_ERRORED give false.
            return if (mode == AppOpsManager.MODE_DEFAULT) {
                context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED
            } else {
                mode == AppOpsManager.MODE_ALLOWED
            }
        }

        // ---- files ----

        /** MD5 of the file's bytes as 32 lower-case hex digits, or null when it can't be read. */
        @JvmStatic
        fun s(file: File): String? {
            return try {
                // Any failure, such as a missing or unreadable file, makes the result null.
                val md = MessageDigest.getInstance("MD5")
                FileInputStream(file).use { input ->
                    val buf = ByteArray(8192)
                    // Reads 8192-byte chunks until read returns -1, so a large file is never held
                    // whole in memory; use closes the stream even when an exception is thrown.
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        md.update(buf, 0, n)
                    }
                }
                // Each of the 16 digest bytes becomes two hex digits. Masking with 0xff turns
                // negative bytes positive, so byte -1 gives ff and byte 10 gives 0a.
                md.digest().joinToString("") { String.format("%02x", it.toInt() and 0xff) }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * The sysfs path of a vold.fstab line "dev_mount <label> <mount point> <part> <sysfs path>...":
         * its fifth field, or null when the line has none.
         */
        @JvmStatic
        fun w(devMountLine: String): String? {
            // Outer whitespace is dropped and runs of spaces or tabs split the fields. "dev_mount
            // sd /mnt/sd auto /devices/x" gives /devices/x, while a four-field line, or an empty
            // line (one empty field), gives null.
            val fields = devMountLine.trim().split(Regex("\\s+"))
            return if (fields.size >= 5) fields[4] else null
        }

        /** Sorts the entries from index [from] on, in their natural order. */
        @JvmStatic
        fun y(from: Int, entries: Array<*>) {
            // Sorts in place from index from up to the end; a from equal to the size sorts
            // nothing. The elements must be mutually Comparable and not null, and a from beyond
            // the size throws IllegalArgumentException.
            @Suppress("UNCHECKED_CAST")
            java.util.Arrays.sort(entries as Array<Any?>, from, entries.size)
        }

        // ---- network ----

        private fun wifiInfo(context: Context): WifiInfo? = try {
            (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.connectionInfo
        } catch (e: Exception) {
            // Any exception from the Wi-Fi service yields null, which t turns into "" and u into
            // UNKNOWN.
            null
        }

        /**
         * Only the active network is looked at. A failure gives null, which J and A read as false
         * through their == true comparison.
         */
        private fun capabilities(context: Context): NetworkCapabilities? = try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            cm?.getNetworkCapabilities(cm.activeNetwork)
        } catch (e: Exception) {
            null
        }

        /** Whether the active network is Wi-Fi. */
        @JvmStatic
        fun J(context: Context): Boolean = capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

        /** Whether the active network runs through a VPN. */
        @JvmStatic
        fun A(context: Context): Boolean = capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true

        /** Whether a tunnel interface (tun/ppp/ipsec) is up: a VPN is connected. */
        @JvmStatic
        fun K(): Boolean {
            return try {
                val interfaces = NetworkInterface.getNetworkInterfaces() ?: return false
                // Any interface that is up and whose name starts with tun, ppp or ipsec counts, so
                // an up tun0 gives true; listing errors give false.
                interfaces.toList().any { nif ->
                    nif.isUp && (nif.name.startsWith("tun") || nif.name.startsWith("ppp") || nif.name.startsWith("ipsec"))
                }
            } catch (e: Exception) {
                false
            }
        }

        /** Whether the address answers over HTTP(S) within 5 s with a status below 400. */
        @JvmStatic
        fun F(context: Context, address: String): Boolean {
            var conn: HttpURLConnection? = null
            return try {
                conn = URL(address).openConnection() as HttpURLConnection
                // Connect and read each get 5000 ms, so a slow server can take close to 10 s
                // before the answer is false.
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                // Redirects are not followed, so a 301 or 302 itself counts as an answer below
                // 400.
                conn.instanceFollowRedirects = false
                conn.useCaches = false
                // getResponseCode gives -1 when the reply is not valid HTTP, and the range 1..399
                // rejects it, as it does 404 or 500.
                conn.responseCode in 1..399
            } catch (e: Exception) {
                false
            } finally {
                conn?.disconnect()
            }
        }

        /** The connected Wi-Fi's name; without its quotes when [unquote] is set. "" when unknown. */
        @JvmStatic
        fun t(context: Context, unquote: Boolean): String {
            var ssid = wifiInfo(context)?.ssid ?: return ""
            // The platform's placeholder UNKNOWN_SSID is treated like having no info.
            if (ssid == WifiManager.UNKNOWN_SSID) return ""
            // Only a name quoted at both ends is stripped: "Home" with its quotes gives Home. A
            // name without quotes, as the platform reports a non-UTF-8 name in hex, is left as it
            // is.
            if (unquote && ssid.length >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length - 1)
            }
            return ssid
        }

        /** The connected Wi-Fi's security type: "OPEN", "WEP", "WPA", "WPA2", "WPA3", "EAP" or "UNKNOWN". */
        @JvmStatic
        fun u(context: Context): String {
            val info = wifiInfo(context) ?: return "UNKNOWN"
            // The security type is read only on API 31 (S) and later; on older versions this
            // method always returns UNKNOWN, which z then treats as secure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return when (info.currentSecurityType) {
                    WifiInfo.SECURITY_TYPE_OPEN, WifiInfo.SECURITY_TYPE_OWE -> "OPEN"
                    WifiInfo.SECURITY_TYPE_WEP -> "WEP"
                    // PSK is reported as WPA2 whatever its WPA version, so this method never
                    // returns WPA.
                    WifiInfo.SECURITY_TYPE_PSK -> "WPA2"
                    WifiInfo.SECURITY_TYPE_SAE -> "WPA3"
                    WifiInfo.SECURITY_TYPE_EAP, WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE,
                    WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT -> "EAP"
                    else -> "UNKNOWN"
                }
            }
            return "UNKNOWN"
        }

        /**
         * Whether the connected Wi-Fi is secure, judged from its security type alone (used when
         * the scan results can't tell): WPA2, WPA3 and EAP are, open and WEP are not; an unknown
         * type counts as secure, as no warning can be backed.
         */
        @JvmStatic
        fun z(context: Context): Boolean = when (u(context)) {
            "OPEN", "WEP", "WPA" -> false
            else -> true
        }

        /** The Wi-Fi gateway's IPv4 address ("192.168.1.1"), or "" when there is none. */
        @JvmStatic
        fun v(context: Context): String {
            return try {
                val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                @Suppress("DEPRECATION")
                val gw = wm.dhcpInfo?.gateway ?: 0
                // The first octet sits in the int's low byte, so 0x0101A8C0 gives 192.168.1.1.
                // Masking each shifted byte with 0xff keeps octets of 128 and above from turning
                // negative, and a gateway of 0 (none, or no DhcpInfo) gives "".
                if (gw == 0) "" else "${gw and 0xff}.${gw shr 8 and 0xff}.${gw shr 16 and 0xff}.${gw shr 24 and 0xff}"
            } catch (e: Exception) {
                ""
            }
        }
    }
}
