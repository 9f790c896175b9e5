/*
 * Groups URL and host helpers with a few device lookups and analytics reports in one Kotlin
 * object. Host text flows through canonicalizeHost. It sends IP literals to decodeIpv6, which uses
 * decodeIpv4Suffix for a dotted tail, and prints 16-byte results with inet6AddressToAscii. For
 * names, it checks the IDN form with containsInvalidHostnameAsciiCodes. Each report builds a param
 * map, has buildEventParams nest it beside pid, vid and version, and sends it through
 * reportMpaEvent. gsfInstalled and perfLogcatEnabled are shared caches filled by their lookups.
 * getDeviceIdentifier can sleep on its calling thread for minutes, so it belongs on a background
 * thread.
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
import app.alert.AlertEntity
import app.broadcast.AppVersion
import app.data.AppDatabaseProvider
import app.events.RepositoryProvider
import app.model.UrlInfo
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackerHelper
import com.pelsavio.tmmssuite.tracker.VidHelper
import constants.ValueHolder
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
     * Null until the first isGsfInstalled call; after that it holds the cached answer.
     */
    var gsfInstalled: Boolean? = null
    /**
     * Stays null until isPerfLogcatEnabled reads the meta-data successfully; a failed read leaves
     * it null.
     */
    var perfLogcatEnabled: Boolean? = null
    var pendingJob: Job? = null
    var retryJob: Job? = null

    /**
     * Only input not already starting with lowercase "http" gets a scheme. Ports other than 80,
     * 8080 and 443 leave it unchanged.
     */
    fun addProtocol(port: Int, url: String): String {
        var result = url
        if (!url.startsWith("http", ignoreCase = false)) {
            when (port) {
                80 -> result = "http://$url"
                8080 -> result = "http://$url"
                443 -> result = "https://$url"
            }
        }
        Utils.logInfo("addProtocolForUrl, url = $result")
        return result
    }

    fun binarySearchIndex(
        t: tk.u_2,
        ip: Int
    ): Int {
        // Searching for ip + 1 and taking the insertion point gives the number of entries that are
        // <= ip, assuming t.f is sorted ascending over [0, t.e.size).
        val index = t.f.binarySearch(ip + 1, 0, t.e.size)
        // binarySearch returns -(insertion point) - 1 for a missing key, and inv() turns that back
        // into the insertion point. With sorted values 10, 20, 30 and ip = 20, 21 is missing with
        // insertion point 2, so 2 is returned; ip = 19 finds 20 at index 1 and returns 1.
        return if (index < 0) index.inv() else index
    }

    fun buildEventParams(
        context: Context,
        str: String,
        map: HashMap<String, Any>
    ): HashMap<String, Any> {
        // A fresh map is returned and the caller's map is only read.
        val hashMap = HashMap<String, Any>()
        hashMap["pid"] = NetworkJobManager.getInstance(context).pid()
        hashMap["vid"] = VidHelper.getVid()
        hashMap["version"] = AppVersion.getVersion()
        // The caller's map is nested as a JSON object under the key str, next to pid, vid and
        // version.
        hashMap[str] = JSONObject(map)

        // str is written last, so a str of "pid", "vid" or "version" replaces that entry with the
        // nested object.
        return hashMap
    }

    /**
     * True only when an activity from a "com.android" package handles market links. Any lookup
     * failure gives false.
     */
    fun canOpenMarket(context: Context): Boolean {

        val intent = Intent(Intent.ACTION_VIEW)
        // The link names this app's own package, so the query asks which activities could open
        // this app's store page.
        intent.data = Uri.parse("market://details?id=" + context.packageName)

        try {
            with(context.packageManager) {
                val infos =
                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

                val iterator = infos.iterator()
                while (iterator.hasNext()) {
                    val info = iterator.next()

                    // Any one handler from a package whose name starts with "com.android" is
                    // enough; handlers from other packages do not count.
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

    /**
     * Returns the lowercase ASCII form of a host, or null when it is invalid. A colon marks an IP
     * literal, with or without brackets.
     */
    fun canonicalizeHost(host: String): String? {

        if (host.contains(":")) {
            // Bracketed input such as "[::1]" is decoded between the brackets; unbracketed input
            // like "::1" is decoded whole.
            val address: InetAddress = if (host.startsWith("[") && host.endsWith("]")) {
                decodeIpv6(1, host.length - 1, host) ?: return null
            } else {
                decodeIpv6(0, host.length, host) ?: return null
            }
            val byteArray = address.address
            if (byteArray.size == 16) {
                return inet6AddressToAscii(byteArray)
            }
            // An IPv4-mapped address (::ffff:a.b.c.d) comes back from InetAddress as a 4-byte
            // address and is returned in dotted form.
            if (byteArray.size == 4) {
                return address.hostAddress
            }
            // getByAddress on 16 bytes yields only 4- or 16-byte addresses, so this throw marks a
            // case the code treats as impossible.
            throw AssertionError("Invalid IPv6 address: '$host'")
        }

        try {
            // IDN.toASCII throws IllegalArgumentException for invalid labels. Locale.US keeps
            // lowercasing independent of the device locale.
            val result = IDN.toASCII(host).lowercase(Locale.US)
            // An empty ASCII form is rejected the same way as a failed conversion.
            if (result.isEmpty()) return null

            // IDN.toASCII without USE_STD3_ASCII_RULES lets characters such as space or '/'
            // through, so the result is scanned separately.
            if (containsInvalidHostnameAsciiCodes(result)) {
                return null
            }
            return result
        } catch (e: IllegalArgumentException) {
            return null
        }
    }

    /**
     * Saturates to the Int range instead of truncating bits.
     */
    fun clampToInt(l: Long): Int = if (l > 2147483647L) Int.MAX_VALUE else if (l < -2147483648L) Int.MIN_VALUE else l.toInt()

    // Checks whether charSequence starts with other, ignoring case.
    fun containsIgnoreCase(
        charSequence: String,
        other: String
    ): Boolean {
        return charSequence.lowercase(Locale.ENGLISH)
            .startsWith(other.lowercase(Locale.getDefault()), false)
    }

    /**
     * Rejects control characters, DEL, non-ASCII, and URL delimiters that cannot appear in a host.
     */
    fun containsInvalidHostnameAsciiCodes(host: String): Boolean {
        // "exa mple.com" returns true at the space, and "sub.example.com" returns false.
        for (c in host) {
            val cs = c.toInt()
            if (cs <= 31 || cs >= 127 ||
                " #%/:?@[\\]".indexOf(c) != -1
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Milliseconds since the epoch as a decimal string; every report here stores it under
     * "timestamp".
     */
    fun currentTimestamp(): String = System.currentTimeMillis().toString()

    /**
     * Writes groups into a 16-byte buffer; b is the next byte to fill, and compress is the byte
     * index just after the zero group reserved by "::". Returns null on any malformed input.
     */
    fun decodeIpv6(pos: Int, limit: Int, input: String): InetAddress? {
        // The buffer starts zeroed, so bytes never written stay 0.
        val address = ByteArray(16)
        var b = 0
        // compress stays -1 until "::" is seen. groupOffset marks where the current group's text
        // begins, so an IPv4 tail can be parsed again from there.
        var compress = -1
        var groupOffset = -1

        var i = pos
        while (i < limit) {

            // A 17th byte would be needed, so the input has too many groups.
            if (b == address.size) return null

            when {
                // This branch comes before the single-colon test, so "::" is never read as two
                // separators.
                i + 2 <= limit && input.regionMatches(i, "::", 0, 2) -> {

                    // Only one "::" may appear.
                    if (compress != -1) return null

                    // "::" stands for at least one zero group, so two zero bytes are reserved
                    // before compress is recorded.
                    b += 2
                    compress = b
                    i += 2
                    // Input ending in "::", such as "1::", stops here with b and compress both 4;
                    // the fill below then zeros bytes 4 to 15.
                    if (i == limit) break
                    groupOffset = i
                }
                // After the first group, a ':' separates groups, and a '.' means the group just
                // read was really the first octet of an IPv4 tail.
                b != 0 -> {

                    when {
                        input.regionMatches(i, ":", 0, 1) -> i++
                        input.regionMatches(i, ".", 0, 1) -> {
                            // The tail is parsed again from groupOffset and written over the two
                            // bytes (b - 2) that the octet's hex reading had filled.
                            val embeddedIpv4 = decodeIpv4Suffix(
                                input,
                                groupOffset,
                                limit,
                                address,
                                b - 2
                            )
                            if (!embeddedIpv4) return null
                            // The tail filled four bytes from b - 2, so b moves 2 further to end
                            // just past them.
                            b += 2
                            break
                        }
                        else -> return null
                    }
                }
            }

            // Read a hexadecimal number.
            var value = 0
            groupOffset = i
            while (i < limit) {
                val hexDigit = hk.b_2.q(input[i])
                if (hexDigit == -1) break
                value = (value shl 4) + hexDigit
                i++
            }
            val groupLength = i - groupOffset
            // More than four hex digits, or none, is not a valid group.
            if (groupLength == 0 || groupLength > 4) return null

            // Groups are stored big-endian: "abcd" gives the bytes 0xab then 0xcd.
            address[b++] = (value ushr 8 and 0xff).toByte()
            address[b++] = (value and 0xff).toByte()
        }

        // Fewer than 16 bytes is only legal with "::". The bytes after compress move to the end
        // and the gap is zeroed. For "1::2", b ends at 6 and compress at 4, so bytes 4..5 move to
        // 14..15 and 4..13 become zero.
        if (b != 16) {
            if (compress == -1) return null
            System.arraycopy(address, compress, address, 16 - (b - compress), b - compress)
            Arrays.fill(address, compress, 16 - b + compress, 0.toByte())
        }

        // Given a raw byte array, getByAddress does no network lookup.
        return InetAddress.getByAddress(address)
    }

    fun ensureHttpPrefix(str: String?): String? {
        return if (str == null || !str.startsWith("http://") && !str.startsWith("https://")) LogFormat.concat("http(s)://", str) else str
    }

    /**
     * The first "/"-separated part of the trimmed input: "example.com/a" gives "example.com".
     */
    fun extractHost(url: String): String? {
        // Characters up to and including space count as blank, so input of only spaces or tabs
        // returns null.
        if (url.trim { it <= ' ' }.isEmpty()) return null
        val parts = url.trim { it <= ' ' }.split("/").toTypedArray()
        // "example.com:8080/a" gives "example.com:8080", since only "/" splits and any port stays.
        return if (parts.isNotEmpty()) parts[0] else null
    }

    /**
     * Blocks the calling thread for up to 90 × 2 s waiting for a SIM, then up to 5 × 2 s for an
     * ID. That is about 190 s in all. Interrupts are logged and waiting continues.
     */
    fun getDeviceIdentifier(): String? {
        val dCustom =
            AppContextHolder.appContext.getSystemService(Context.TELEPHONY_SERVICE)
                    as TelephonyManager
        // 0..89 means 90 tries. The loop stops at the first state hasSimCard accepts, and the ID
        // lookup below runs even if no SIM ever appears.
        for (i in 0..89) {
            val checkSimState = dCustom.simState
            val cVal =
                "Sim watch triggered. Sim state: "
            // Logged at warn level on every try, so a missing SIM writes up to 90 lines.
            Utils.logWarn("$cVal$checkSimState")
            if (hasSimCard(checkSimState)) {
                Utils.logInfo("SIM card is ready.")
                break
            } else {
                try {
                    Thread.sleep(2000L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        // Up to five tries; the first non-empty ID is returned, and null means all five came back
        // empty.
        for (i in 0..4) {

            // API 29 is Android 10.
            if (Build.VERSION.SDK_INT >= 29) {
                val unique_id =
                    TrackerHelper.getUniqueIdForQ(AppContextHolder.appContext)
                val empty =
                    TextUtils.isEmpty(unique_id)
                if (!empty) {
                    return unique_id
                }
            } else {
                val unique_id =
                    TrackerHelper.getUniqueId(AppContextHolder.appContext)
                val empty =
                    TextUtils.isEmpty(unique_id)
                if (!empty) {
                    return unique_id
                }
            }
            // Only reached after an empty ID, including the fifth, so a null result comes 2 s
            // after the last try.
            try {
                Thread.sleep(2000L)
            } catch (e2: InterruptedException) {
                e2.printStackTrace()
            }
        }
        return null
    }

    /**
     * Joins the first i + 1 segments of the trimmed path: "a/b/c" with i = 1 gives "a/b". With i
     * == -1, or too few segments, the whole trimmed string is returned.
     */
    fun getPathSegment(
        i: Int,
        str: String
    ): String {
        if (str.trim { it <= ' ' }.isEmpty()) {
            return ""
        }
        var result = str.trim { it <= ' ' }
        if (i == -1) {
            return result
        }
        val strings = result.split("/").toTypedArray()
        // strings.size > i keeps strings[i] in range; input without "/" has one part and comes
        // back unchanged for any i.
        if (strings.size > 1 && strings.size > i) {
            val builder1 = StringBuilder()
            // For i below -1 the builder stays empty, so "a/b" with i = -2 yields an empty string.
            if (i >= 0) {
                var index = 0
                while (true) {
                    if (index > 0) {
                        builder1.append("/")
                    }
                    builder1.append(strings[index])
                    if (index == i) break
                    index++
                }
            }
            result = builder1.toString()
        }
        return result
    }

    /**
     * Creates the shared instance once under the lock. Later callers get it regardless of their
     * context.
     */
    fun getSharedStore(context: Context): RepositoryProvider =
        synchronized(ValueHolder.lock) {
            // The check and the creation run under one lock, so concurrent first callers cannot
            // each create an instance.
            if (ValueHolder.repositoryProvider == null) {
                ValueHolder.repositoryProvider = RepositoryProvider(context)
            }
            ValueHolder.repositoryProvider!!
        }

    fun hasMatchingEntry(
        value: String?,
        list: List<AlertEntity>
    ): Boolean {

        // Null and empty values return false before the list is read.
        if (TextUtils.isEmpty(value)) return false
        if (list.size > 0) {
            for (item in list) {
                // == calls equals, so only an exact match counts, and the first one returns.
                if (item.key == value)
                    return true
            }
        }
        return false
    }

    /**
     * Treats UNKNOWN(0), PIN_REQUIRED(2), PUK_REQUIRED(3) and NETWORK_LOCKED(4) as no usable SIM.
     * On the listed device, UNKNOWN still counts as present.
     */
    private fun hasSimCard(simState: Int): Boolean = if (DeviceUtils.isDevice("LGE", "Nexus 5")) {
        simState != 2 && simState != 3 && simState != 4
    } else {
        simState != 0 && simState != 2 && simState != 3 && simState != 4
    }

    /**
     * Compresses the longest run of at least two zero groups into "::". Ties keep the earliest
     * run, because the comparison is strict. For example, 2001:db8:0:0:1:0:0:1 gives
     * 2001:db8::1:0:0:1.
     */
    fun inet6AddressToAscii(addressBytes: ByteArray): String {

        var longestRunOffset = -1
        var longestRunLength = 0
        run {
            var i = 0
            while (i < addressBytes.size) {
                // For 2001:db8:0:0:1:0:0:1, four-byte runs start at offsets 4 and 10; the later
                // one is not longer, so offset 4 with length 4 is kept.
                var currentRunOffset = i
                // Runs are checked two bytes at a time, so the index stays on group boundaries
                // within the 16-byte array.
                while (currentRunOffset < 16 &&
                    addressBytes[currentRunOffset].toInt() == 0 &&
                    addressBytes[currentRunOffset + 1].toInt() == 0
                ) {
                    currentRunOffset += 2
                }
                val currentRunLength = currentRunOffset - i
                // Length 4 means two zero groups, so a lone zero group is printed as a group,
                // never as "::".
                if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                    longestRunOffset = i

                    longestRunLength = currentRunLength
                }

                // Skip through this run of zeros.
                i = currentRunOffset + 2
            }
        }

        val result = tk.f_2()
        var groupOffset = 0
        while (groupOffset < addressBytes.size) {

            // With a run at 4 of length 4, groupOffset jumps from 4 to 8, and the group at 8 then
            // adds its own ':'. A run covering all 16 bytes prints just "::".
            if (groupOffset == longestRunOffset) {
                // The group after the run adds its own leading ':' to make "::". When the run
                // reaches the end, the second ':' is written here instead.
                result.h0(':'.toInt())
                groupOffset += longestRunLength
                if (groupOffset == 16) {
                    result.h0(':'.toInt())
                }
                continue
            }

            if (groupOffset > 0) {
                result.h0(':'.toInt())
            }

            // Read a group, one byte at a time.
            val group = (addressBytes[groupOffset].toInt() and 0xff shl 8) or
                    (addressBytes[groupOffset + 1].toInt() and 0xff)
            // The group was built with 0xff masks so negative bytes do not sign-extend: bytes 0x20
            // and 0x01 give 0x2001.
            result.j0(group)
            groupOffset += 2
        }

        return result.Z()

    }

    fun isGsfInstalled(context: Context): Boolean {

        // The result is cached after the first call, including a false result from a missing
        // package.
        if (gsfInstalled != null) return gsfInstalled!!

        try {
            // getPackageInfo throws NameNotFoundException for a missing package instead of
            // returning null, and the catch caches that as false.
            gsfInstalled = with(context.packageManager) {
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

    /**
     * Only a successful read is cached. A missing bundle or package returns false and is looked up
     * again on the next call.
     */
    fun isPerfLogcatEnabled(context: Context): Boolean {

        if (perfLogcatEnabled != null) return perfLogcatEnabled!!

        return try {
            with(context.packageManager) {
                // metaData is null when the app declares no meta-data, so getBoolean then throws
                // the NullPointerException caught below. A missing key reads as false, and that
                // false is cached.
                perfLogcatEnabled = getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                ).metaData
                    .getBoolean(
                        "firebase_performance_logcat_enabled",
                        false
                    )
            }

            perfLogcatEnabled as Boolean
        } catch (e: PackageManager.NameNotFoundException) {
            j6.a_2.d().a("No perf logcat meta data found ${e.message}")
            false
        } catch (e: NullPointerException) {
            j6.a_2.d().a("No perf logcat meta data found ${e.message}")
            false
        }
    }

    // Parses a decimal unsigned value, returning null on invalid input or overflow.
    fun parseUnsignedInt(s: String): UInt? {
        val length = s.length
        if (length == 0) return null

        val firstChar = s[0]
        var start: Int
        // Only a leading '+' is accepted, and never on its own. "-1" gives null.
        if (firstChar < '0') {
            start = 1
            if (length == 1 || firstChar != '+') return null
        } else {
            start = 0
        }

        var result = 0u
        // Once result exceeds this first limit, the limit is raised once to UInt.MAX_VALUE / 10.
        // Exceeding it again returns null. A wrap in the addition is caught below, so "4294967295"
        // parses and "4294967296" gives null.
        var limitBeforeMul = 119304647u
        while (start < length) {
            // Character.digit also accepts other Unicode decimal digits, such as Arabic-Indic
            // ones, not only '0' to '9'.
            val digit = Character.digit(s[start].code, 10)
            if (digit < 0) return null
            if (result > limitBeforeMul) {
                if (limitBeforeMul != 119304647u) return null
                limitBeforeMul = UInt.MAX_VALUE / 10u
                if (result > limitBeforeMul) return null
            }
            val product = result * 10u
            result = product + digit.toUInt()
            // For "4294967296", result is 429496729 before the last digit. product is 4294967290,
            // and adding 6 wraps to 0, which is below product, so the result is null.
            if (result < product) return null
            start++
        }
        return result
    }

    // Parses a decimal unsigned value, returning null on invalid input or overflow.
    fun parseUnsignedLong(s: String): ULong? {
        val length = s.length
        if (length == 0) return null

        val firstChar = s[0]
        var start: Int
        if (firstChar < '0') {
            if (length == 1 || firstChar != '+') return null
            start = 1
        } else {
            start = 0
        }

        var result = 0uL
        // Same limit scheme as parseUnsignedInt, with ULong.MAX_VALUE / 10 as the raised limit.
        var limitBeforeMul = 512409557603043100uL
        while (start < length) {
            val digit = Character.digit(s[start].code, 10)
            if (digit < 0) return null
            if (result > limitBeforeMul) {
                if (limitBeforeMul != 512409557603043100uL) return null
                limitBeforeMul = ULong.MAX_VALUE / 10uL
                if (result > limitBeforeMul) return null
            }
            val product = result * 10uL
            result = product + digit.toUInt().toULong()
            // The added digit is at most 9, so any wrap lands below product, and this comparison
            // catches exactly the overflowing last digit.
            if (result < product) return null
            start++
        }
        return result
    }

    fun parseUrlInfo(urlString: String): UrlInfo {
        // All three fields start as the raw input, so if URL parsing fails they stay equal to it
        // and no port is set here.
        val info = UrlInfo()
        info.url = urlString
        info.fullUrl = urlString
        info.originalUrl = urlString
        try {
            // URL throws MalformedURLException for input without a recognised scheme, such as
            // "example.com", which skips everything below.
            val url = URL(urlString)
            // fullUrl loses only the scheme and keeps host, port, path and query.
            if (containsIgnoreCase(info.fullUrl as String, "http://")) {
                info.fullUrl = (info.fullUrl as String).substring(7)
            } else if (containsIgnoreCase(info.fullUrl as String, "https://")) {
                info.fullUrl = (info.fullUrl as String).substring(8)
            }
            // URL.port is -1 when no port is written. An explicit port marks isCustomPort and
            // reduces url to host plus path, dropping the scheme and query.
            info.port = url.port
            if (info.port == -1) {
                // defaultPort is -1 only when the scheme's handler reports no default, and then
                // the prefix test below picks 443 or 80.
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
            // Without a custom port, url still holds the raw input, so its scheme is cut here;
            // with one, it has no scheme to cut.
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

    fun reportMemoryGained( activity: Activity, event: String) {
        val params = HashMap<String, Any>()

        // The caller's event string is sent under "value"; "memory_gained" is both the nesting key
        // and, with the "tmms_" prefix, the event name.
        params["value"] = event
        params["timestamp"] = currentTimestamp()

        reportMpaEvent(activity, "memory_gained", buildEventParams(activity, "memory_gained", params))
    }

    fun reportMpaEvent( context: Context, str: String, map:
    HashMap<String, Any>) {
        // Reports nothing unless MPA is in normal mode. Event names are sent with a "tmms_"
        // prefix.
        if (!MpaUtils.isMpaNormalMode()) {
            return
        }
        FireBaseTracker.getInstance(AppContextHolder.appContext).trackMpaFeedback("tmms_$str")
        // Firebase receives only the event name, while the MPA controller gets the name plus the
        // whole param map as JSON text.
        MpaUtils.getMpaController(context).sendEvent(
            "tmms_$str", JSONObject(map).toString(),
            AppDatabaseProvider(22)
        )
    }

    fun stripProtocol(str: String?): String? {
        return when {
            !TextUtils.isEmpty(str) -> {
                // The lowercased copy is used only for the tests; the substring is cut from str,
                // so its case is kept.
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

    fun reportParentalControl(context: Context, url:String, category:String) {
        val params = HashMap<String, Any>()

        params["url"] = url
        params["timestamp"] = currentTimestamp()
        params["category"] = category
        // status is sent as the string "1" in this report and in the ransomware and wtp reports.
        params["status"] = "1"

        reportMpaEvent(context, "parental_control", buildEventParams(context, "parental_control", params))
    }

    /**
     * This one takes category before url, the reverse of reportParentalControl and reportWtp, so
     * arguments must be passed in that order.
     */
    fun reportRansomware(context: Context, category:String, url:String) {
        val params = HashMap<String, Any>()
        params["url"] = url
        params["timestamp"] = currentTimestamp()
        params["category"] = category
        params["status"] = "1"
        params["infected_file_name"] = ""
        reportMpaEvent(context, "ransomware", buildEventParams(context, "ransomware", params))
    }

    fun reportWtp(context: Context, url:String, category:String) {
        val params = HashMap<String, Any>()
        params["url"] = url
        params["timestamp"] = currentTimestamp()
        params["category"] = category
        params["status"] = "1"
        reportMpaEvent(context, "wtp", buildEventParams(context, "wtp", params))
    }

    /**
     * Removes every trailing slash: "a//" gives "a" and "/" gives "". A blank input gives null.
     */
    fun trimTrailingSlash(url: String): String? {
        if (url.trim { it <= ' ' }.isEmpty()) return null

        var path = url.trim { it <= ' ' }
        try {
            while (path.endsWith("/")) {
                path = path.substring(0, path.length - 1)
            }
            // Inner slashes stay: "a/b/" gives "a/b".
            return path
        } catch (e: Exception) {
            e.printStackTrace()
            Utils.logError("WtpUrlUtils", "remove last separator failed")
            return null
        }
    }

    // Parses a dotted IPv4 address embedded at the end of an IPv6 address.
    private fun decodeIpv4Suffix(input: String, pos: Int, limit: Int, address: ByteArray, addressOffset: Int): Boolean {
        // b starts where the group that began the tail was written.
        var b = addressOffset
        var i = pos

        while (i < limit) {
            // If fewer than four bytes remain from the start of the tail, b reaches 16 before the
            // fourth octet and the tail is rejected.
            if (b == address.size) return false

            // Every octet after the first must be preceded by '.'.
            if (b != addressOffset) {
                if (input[i] != '.') return false
                i++
            }

            var value = 0
            val groupOffset = i
            while (i < limit) {
                val c = input[i]
                // A lone "0" octet passes because the zero check fires only on a second digit;
                // "00" and "01" fail.
                if (c < '0' || c > '9') break
                // No leading zeros.
                if (value == 0 && groupOffset != i) return false
                value = value * 10 + (c - '0')
                // 255 is the largest octet, so "256" fails as soon as its third digit is added.
                if (value > 255) return false
                i++
            }

            val groupLength = i - groupOffset
            if (groupLength == 0) return false

            // value is at most 255, so toByte keeps its bits: 200 is stored as the byte -56.
            address[b++] = value.toByte()
        }

        // Exactly four bytes must have been read.
        return b == addressOffset + 4
    }
}
