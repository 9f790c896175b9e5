/*
 * Gathers URL helpers and the reporting path for web-protection events. The three report functions
 * fill a parameter map, buildEventParams wraps it with pid, vid and version under the event's
 * name, and reportMpaEvent sends the result only when MPA is in normal mode. Package checks query
 * the package manager; the GSF answer is cached in gsfInstalled, and getComponent builds one
 * RepositoryProvider lazily and shares it. The URL functions work on strings: parseUrlInfo splits
 * an address into scheme-less forms and a port, and normalizeURI produces the allow-list key.
 */
package app.url

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.AppContextHolder
import app.DeviceUtils
import app.Utils
import app.broadcast.AppVersion
import app.events.RepositoryProvider
import app.feature.UrlInfo
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackerHelper
import com.pelsavio.tmmssuite.tracker.VidHelper
import kotlinx.coroutines.Job
import org.json.JSONObject
import v2.LogFormat
import java.net.IDN
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.HashMap
import java.util.Locale

object UrlUtils {

    /**
     * Cached result of isGsfInstalled; null means not yet checked, after which the first answer is
     * returned without asking the package manager again.
     */
    var gsfInstalled: Boolean? = null
    var perfLogcatEnabled: Boolean? = null
    var pendingJob: Job? = null
    var retryJob: Job? = null

    @JvmStatic
    fun buildEventParams(
        context: Context,
        str: String,
        map: HashMap<String, Any>
    ): HashMap<String, Any> {
        val hashMap = HashMap<String, Any>()
        hashMap["pid"] = NetworkJobManager.getInstance(context).pid()
        hashMap["vid"] = VidHelper.getVid()
        hashMap["version"] = AppVersion.getVersion()
        // The caller's map is nested as one JSONObject under key str; a str of "pid", "vid" or
        // "version" would replace that entry.
        hashMap[str] = JSONObject(map)

        return hashMap
    }

    @JvmStatic
    fun canOpenMarket(context: Context): Boolean {

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=" + context.packageName)

        try {
            with(context.packageManager) {
                val infos =
                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

                val iterator = infos.iterator()
                while (iterator.hasNext()) {
                    val info = iterator.next()

                    // Only a resolver from a package whose name starts with "com.android" counts,
                    // so a market handler from any other package gives false, as does a failing
                    // query.
                    if (info.activityInfo.packageName.startsWith("com.android")) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    // Checks whether charSequence starts with other, ignoring case.
    @JvmStatic
    fun ensureHttpPrefix(str: String?): String? {
        return if (str == null || !str.startsWith("http://") && !str.startsWith("https://")) LogFormat.concat("http(s)://", str) else str
    }

    @JvmStatic
    fun isGsfInstalled(context: Context): Boolean {

        if (gsfInstalled != null) return gsfInstalled!!

        try {
            gsfInstalled = with(context.packageManager) {
                // getPackageInfo throws NameNotFoundException when the package is missing, and the
                // catch turns that into a cached false.
                getPackageInfo(
                    "com.google.android.gsf",
                    PackageManager.GET_SERVICES
                ) != null
            }

        } catch (e: Exception) {
            gsfInstalled = false
            return false
        }
        return gsfInstalled as Boolean
    }

    // Parses a decimal unsigned value, returning null on invalid input or overflow.
    // Parses a decimal unsigned value, returning null on invalid input or overflow.
    @JvmStatic
    fun parseUrlInfo(urlString: String): UrlInfo {
        val info = UrlInfo()
        info.url = urlString
        info.fullUrl = urlString
        info.originalUrl = urlString
        try {
            // An input with no known scheme throws here, leaving url, fullUrl and originalUrl all
            // equal to the raw input and skipping the port fields.
            val url = URL(urlString)
            if (containsIgnoreCase(info.fullUrl as String, "http://")) {
                info.fullUrl = (info.fullUrl as String).substring(7)
            } else if (containsIgnoreCase(info.fullUrl as String, "https://")) {
                info.fullUrl = (info.fullUrl as String).substring(8)
            }
            info.port = url.port
            if (info.port == -1) {
                info.port = url.defaultPort
                if (info.port == -1) {
                    if (containsIgnoreCase(urlString, "https://")) {
                        info.port = 443
                    } else {
                        info.port = 80
                    }
                }
                info.isCustomPort = false
            } else {
                info.url = url.host + url.path
                info.isCustomPort = true
            }
            // Strips the scheme in the default-port case; after the rebuild above url has no
            // scheme, so nothing changes there.
            if (containsIgnoreCase(info.url as String, "http://")) {
                info.url = (info.url as String).substring(7)
            } else if (containsIgnoreCase(info.url as String, "https://")) {
                info.url = (info.url as String).substring(8)
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return info
    }

    @JvmStatic
    fun reportMpaEvent( context: Context, str: String, map:
    HashMap<String, Any>) {
        // Outside normal mode both the tracker call and the controller event are skipped; the
        // event name gets a "tmms_" prefix, e.g. "wtp" becomes "tmms_wtp".
        if (!MpaUtils.isMpaNormalMode()) {
            return
        }
        FireBaseTracker.getInstance(AppContextHolder.appContext).trackMpaFeedback("tmms_$str")
        MpaUtils.getMpaController(context).sendEvent(
            "tmms_$str", JSONObject(map).toString(),
            null
        )
    }

    private fun containsIgnoreCase(charSequence: String, other: String): Boolean {
        return charSequence.lowercase(Locale.ENGLISH).startsWith(other.lowercase(Locale.getDefault()), false)
    }

    /**
     * Epoch milliseconds as a decimal string, used as the timestamp in every report.
     */
    private fun currentTimestamp(): String = System.currentTimeMillis().toString()

    @Volatile
    private var sharedProvider: RepositoryProvider? = null

    /** The shared app data repositories (created once; later contexts are ignored). */
    @JvmStatic
    fun getComponent(context: Context): RepositoryProvider =
        sharedProvider ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two providers; @Volatile makes the stored instance visible to the unlocked
            // first check.
            sharedProvider ?: RepositoryProvider(context).also { sharedProvider = it }
        }

    /**
     * The SIM's subscriber id (IMSI), or "" when there is no SIM, no permission or no telephony.
     */
    @JvmStatic
    fun getSimImsi(): String {
        val context = AppContextHolder.getContext() ?: return ""
        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            @Suppress("DEPRECATION", "MissingPermission")
            manager?.subscriberId ?: ""
        } catch (e: Exception) {
            // Apps without carrier privileges get a SecurityException on newer Android versions.
            ""
        }
    }

    /**
     * A URL in the form the temporary allow list keys on: without the scheme, lower-case host, no
     * trailing slash. A null or empty input gives "".
     */
    @JvmStatic
    fun normalizeURI(uri: String?): String {
        if (uri.isNullOrEmpty()) return ""
        var url = stripProtocol(uri.trim()) ?: ""
        val slash = url.indexOf('/')
        url = if (slash >= 0) url.substring(0, slash).lowercase(Locale.US) + url.substring(slash)
        else url.lowercase(Locale.US)
        // Removes every trailing slash, so "a.com///" becomes "a.com".
        while (url.endsWith("/")) url = url.substring(0, url.length - 1)
        return url
    }

    @JvmStatic
    fun stripProtocol(str: String?): String? {
        return when {
            !TextUtils.isEmpty(str) -> {
                val charSequence2 = str!!.lowercase(Locale.getDefault())
                val q = charSequence2.indexOf("://")
                when {
                    q > 0 && charSequence2.startsWith("http") -> str
                        .substring(q + 3)
                    else -> str
                }
            }
            else -> str
        }
    }

    @JvmStatic
    fun reportParentalControl(context: Context, url:String, category:String) {
        val params = HashMap<String, Any>()

        params["url"] = url
        params["timestamp"] = currentTimestamp()
        params["category"] = category
        // Each report marks status "1" and is sent as "tmms_" plus the event name, with these
        // fields nested under that same name.
        params["status"] = "1"

        reportMpaEvent(context, "parental_control", buildEventParams(context, "parental_control", params))
    }

    @JvmStatic
    fun reportRansomware(context: Context, category:String, url:String) {
        val params = HashMap<String, Any>()
        params["url"] = url
        params["timestamp"] = currentTimestamp()
        params["category"] = category
        params["status"] = "1"
        // Always sent empty from this function.
        params["infected_file_name"] = ""
        reportMpaEvent(context, "ransomware", buildEventParams(context, "ransomware", params))
    }

    @JvmStatic
    fun reportWtp(context: Context, url:String, category:String) {
        val params = HashMap<String, Any>()
        params["url"] = url
        params["timestamp"] = currentTimestamp()
        params["category"] = category
        params["status"] = "1"
        reportMpaEvent(context, "wtp", buildEventParams(context, "wtp", params))
    }

    // Parses a dotted IPv4 address embedded at the end of an IPv6 address.
    private fun decodeIpv4Suffix(input: String, pos: Int, limit: Int, address: ByteArray, addressOffset: Int): Boolean {
        // b is the next write index into address; i walks input from pos up to limit.
        var b = addressOffset
        var i = pos

        while (i < limit) {
            // Running out of room before the input ends fails, e.g. a fifth group in "1.2.3.4.5"
            // when four bytes remain.
            if (b == address.size) return false

            if (b != addressOffset) {
                if (input[i] != '.') return false
                i++
            }

            var value = 0
            val groupOffset = i
            while (i < limit) {
                val c = input[i]
                if (c < '0' || c > '9') break
                // No leading zeros.
                if (value == 0 && groupOffset != i) return false
                value = value * 10 + (c - '0')
                if (value > 255) return false
                i++
            }

            val groupLength = i - groupOffset
            // An empty group, as in "1..2.3", fails here.
            if (groupLength == 0) return false

            address[b++] = value.toByte()
        }

        // Exactly four bytes must have been read.
        return b == addressOffset + 4
    }
}
