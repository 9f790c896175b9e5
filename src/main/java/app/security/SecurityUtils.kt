/*
 * Static helpers for a security service. They scan posted notifications for URLs and queue each
 * URL for a background check, and they load an encrypted domain allow-list from app assets into a
 * shared set. They also sort privacy items into three severity strings by a hex bit mask, and
 * offer small utilities for app labels, log tags, stream reading, storage usage and log-collection
 * broadcasts. The shared state is whiteDomains, which stays null until init fills it, so
 * refreshState loads it at most once per process. Scan counters are kept in FeedbackStore's MMKV
 * store.
 */
package app.security

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import androidx.emoji2.text.SimCheckAction
import app.AppContextHolder
import app.Utils
import app.crypto.AesUtil
import app.notify.SecurityUtil
import app.ralvelix.RalveLixParser
import app.result.DomainResult
import app.util.BillingLogger
import broadcast.BroadcastHelper
import com.google.android.exoplayer2.drm.NotificationUrlCheckTask
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.tencent.mmkv.MMKV
import debug.DebugLog
import issue.report.PrivacyItem
import model.counter.NotificationScanEvent
import org.greenrobot.eventbus.EventBus
import preferences.AppPreferences
import symenix.FeedbackStore
import sms.SmsChecker
import urlscan.NetworkConfig
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.math.BigInteger

object SecurityUtils {
    /**
     * Allow-listed domains, null until init runs; after a failed load it holds whatever lines were
     * decoded before the failure.
     */
    @JvmField
    var whiteDomains: HashSet<String>? = null

    @JvmField
    val scheduler = SimCheckAction(9)

    /**
     * mobileSecurityChars below refers to this same array instance, so writing into either array
     * changes both.
     */
    @JvmField
    val productNameChars = charArrayOf('m', 'o', 'b', 'i', 'l', 'e', 's', 'e', 'c', 'u', 'r', 'i', 't', 'y')

    /** Password of the pinned key stores (raw pin / oldpin). */
    @JvmField
    val mobileSecurityChars = productNameChars

    // Counts the scanned notification and queues every URL found in its text for checking.
    @JvmStatic
    fun handleNotification(notification: StatusBarNotification?) {
        // Does nothing when the notification or its inner Notification is null.
        notification?.notification?.let { notif ->
            val text = notif.extras.getCharSequence("android.text")
            val title = notif.extras.getCharSequence("android.title")?.toString() ?: ""
            val bigText = notif.extras.getCharSequence("android.bigText")
            val bigTextEmpty = bigText == null || bigText.length == 0
            val textEmpty = text == null || text.length == 0

            // Notifications with neither a big text nor a plain text are not counted and produce
            // no event.
            if (bigTextEmpty && textEmpty) {
                return
            }
            // The expanded big text is preferred when present, so "see example.com for details" in
            // bigText wins over a shorter collapsed text.
            val urls = SmsChecker.extractUrls(if (bigTextEmpty) text.toString() else bigText.toString())
            // Appending the current time keeps two scans of the same notification key distinct.
            val key = notification.key + "|" + System.currentTimeMillis()
            val packageName = notification.packageName
            if (key.isNotEmpty()) {
                val prefs: MMKV = FeedbackStore.store
                // Counts every notification that reaches this point, whether or not it holds URLs.
                prefs.putInt("notification_scan_num", prefs.getInt("notification_scan_num", 0) + 1)
                // With no URLs, a scan event is still posted with an empty URL and an empty
                // DomainResult, and the package name must be non-null here.
                if (urls.isEmpty()) {
                    EventBus.getDefault().post(
                        NotificationScanEvent(
                            key,
                            packageName!!,
                            "",
                            DomainResult(),
                            title
                        )
                    )
                } else {
                    // extractUrls returns a map; only its keys are used, and each key gets its own
                    // counter increment and its own check task on the shared executor.
                    for (url in urls.keys) {
                        val urlPrefs: MMKV = FeedbackStore.store
                        urlPrefs.putInt("notification_scan_url_num", urlPrefs.getInt("notification_scan_url_num", 0) + 1)
                        val scheme = SecurityUtil.getUrlScheme(url)
                        NetworkConfig.executor.execute(NotificationUrlCheckTask(10, packageName, url, scheme, key))
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getAppLabel(packageName: String?): String? {
        val manager: PackageManager?
        val applicationContext = AppContextHolder.context
        manager = applicationContext?.packageManager
        var applicationInfo: ApplicationInfo? = null
        // The lookup throws for packages that are not installed; that case, a null name or a
        // missing PackageManager all yield null.
        if (packageName != null && manager != null) {
            try {
                applicationInfo = manager.getApplicationInfo(packageName, 0)
            } catch (ignored: Exception) {
            }
        }
        return if (applicationInfo != null) manager!!.getApplicationLabel(applicationInfo)
            .toString() else null
    }

    @JvmStatic
    fun getLastProtoFile(context: Context): String? {
        var file: File? = null
        val state = Environment.getExternalStorageState()
        // Only a mounted external storage gives a files directory; otherwise the method returns
        // null.
        if ("mounted" == state) {
            file = context.getExternalFilesDir(null as String?)
        }
        // The directory path gets "/mpa/platinum" appended, is passed through p, and is then
        // joined with the separator and "last.proto".
        val path =
            if (file != null) StringBuilder(file.path).append("/mpa/platinum").toString() else null
        return if (TextUtils.isEmpty(path)) {
            null
        } else DebugLog.concat(
            kotlinx.serialization.json.internal.a_2.p(path!!).toString(), File.separator, "last.proto"
        )
    }

    @JvmStatic
    @Synchronized
    fun init() {
        // The set is created once and never cleared, so repeated calls add to it; HashSet drops
        // duplicate domains.
        if (whiteDomains == null) {
            whiteDomains = HashSet()
        }
        try {
            val open = AppContextHolder.context.assets.open("white_domain.ptn")
            val lineNumberReader = LineNumberReader(InputStreamReader(open))
            while (true) {
                val readLine = lineNumberReader.readLine()
                if (readLine == null) {
                    return
                }
                // Trimming removes every character up to and including space, so blank lines and
                // lines with only control characters count as empty.
                val line = readLine.trim { it <= ' ' }
                if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                    // Each non-comment line is an encrypted entry and is decrypted with a fixed
                    // key before it is stored.
                    whiteDomains!!.add(AesUtil.decrypt("com.trend.tmms", line, true))
                }
            }
        } catch (e: Exception) {
            // On any read or decrypt error, loading stops and domains already added stay in the
            // set.
            e.printStackTrace()
        }

    }

    @JvmStatic
    fun startCollect(context: Context, z: Boolean) {
        // Sets the flag before broadcasting so that it is already true when the collect request
        // goes out.
        BillingLogger.collectRequested = true
        val intent = Intent("com.pelsavio.tmmssuite.supporttool.ACTION_START_COLLECT")
        // The boolean picks the collection type sent as "tCode": true gives "General" and false
        // gives "SimLock".
        intent.putExtra("tCode", if (z) "General" else "SimLock")
        BroadcastHelper.send(context, intent)
    }

    @JvmStatic
    fun classifyPrivacy(
        s1: String?,
        stringBuilder: StringBuilder,
        stringBuilder2: StringBuilder,
        stringBuilder3: StringBuilder
    ) {
        // A null or empty mask leaves all three builders untouched.
        if (s1 != null) {
            if (s1.length != 0) {
                var bigInteger: BigInteger?
                try {
                    // The mask is parsed as hex; invalid text becomes zero, which matches no item.
                    bigInteger = BigInteger(s1, 16)
                } catch (e: NumberFormatException) {
                    bigInteger = BigInteger.ZERO
                }
                val arrayList = ArrayList<PrivacyItem>()
                // The items are copied into a snapshot while the lock is held, so the bit tests
                // run without blocking other users of the list.
                synchronized(RalveLixParser.privacyItems) {
                    for (entry in RalveLixParser.privacyItems) {
                        if (entry != null) arrayList.add(entry)
                    }
                }
                val iterator = arrayList.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val mask = item.code ?: continue
                    // An item matches when it shares any bit with the mask, e.g. mask "5" (binary
                    // 101) matches an item whose code is 4.
                    if (bigInteger!!.and(mask) != BigInteger.ZERO) {
                        val level = item.securityLevel
                        // Levels 300, 250 and 200 go to the first, second and third builder; any
                        // other level is skipped. Names are joined with "|", and an item without a
                        // name uses its toString.
                        if (level == 300) {
                            if (stringBuilder.length > 0) {
                                stringBuilder.append("|")
                            }
                            stringBuilder.append(item.name ?: item.toString())
                        } else if (level == 250) {
                            if (stringBuilder2.length > 0) {
                                stringBuilder2.append("|")
                            }
                            stringBuilder2.append(item.name ?: item.toString())
                        } else if (level == 200) {
                            if (stringBuilder3.length > 0) {
                                stringBuilder3.append("|")
                            }
                            stringBuilder3.append(item.name ?: item.toString())
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun closeQuietly(closeable: InputStream?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (ignored: IOException) {
            }

        }
    }

    /** Makes sure the white-listed domains are loaded (after the URL check service was set up). */
    @JvmStatic
    fun refreshState() {
        // A non-null set, even one from an earlier partial load, is not reloaded.
        if (whiteDomains == null) {
            loadWhiteDomains()
        }
    }

    /** The account's user id as the log collector reports it. */
    @JvmStatic
    fun getUid(context: Context): String? = AppContextHolder.uid

    /** The signed-in account (e-mail) as the log collector reports it. */
    @JvmStatic
    fun getUser(context: Context): String? = NetworkJobManager.getInstance(context).account

    @JvmStatic
    @Synchronized
    fun loadWhiteDomains() {
        // Both methods lock this object, and since the lock is reentrant, calling init while
        // holding it does not deadlock.
        init()
    }

    @JvmStatic
    fun getLogTag(clazz: Class<*>): String {
        var tag = "TMMS." + clazz.simpleName
        // Android log tags are limited to 23 characters, so longer tags are cut, e.g. "TMMS." plus
        // a 20-letter class name keeps only its first 18 letters.
        if (tag.length > 23) {
            tag = tag.substring(0, 23)
        }
        return tag
    }

    @JvmStatic
    fun priority(str: String?, str2: String?, str3: String?): Int {
        // The first non-empty argument decides, e.g. ("", "a", "b") gives 2, and all empty gives
        // 0.
        return if (!TextUtils.isEmpty(str)) {
            3
        } else if (!TextUtils.isEmpty(str2)) {
            2
        } else if (!TextUtils.isEmpty(str3)) {
            1
        } else {
            0
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readStream(inputStream: InputStream?): String {
        if (inputStream != null) {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val buffer = CharArray(1024)
            val sb = StringBuilder()
            // Reads in 1024-character chunks until read returns -1, then returns everything
            // gathered; an empty stream gives "".
            while (true) {
                val read = bufferedReader.read(buffer)
                if (read == -1) {
                    val result = sb.toString()
                    return result
                }
                sb.append(buffer, 0, read)
            }
        } else {
            throw IOException("Input stream must not be null")
        }
    }

    @JvmStatic
    fun getUsedSize(str: String): Long {
        var size = 0L
        try {
            val statFs = StatFs(str)
            // Used bytes are block size times the blocks not available, e.g. 4096 × (1000 − 400) =
            // 2,457,600; the Long operand keeps the product from overflowing Int.
            size = statFs.blockSize * (statFs.blockCount - statFs.availableBlocks).toLong()
            Utils.logDiagnostic("$str, SD card used size: $size")
        } catch (ignored: Exception) {
        }
        // Returns 0 when StatFs fails, for example on a path that does not exist.
        return size
    }


}
