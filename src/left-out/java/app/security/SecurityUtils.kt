/*
 * Gathers unrelated static helpers in one object, and most of them work independently of each
 * other. The one piece of shared state is whiteDomains: init() and loadWhiteDomains() fill it from
 * the white_domain.ptn asset under the object's lock, decrypting each usable line. Notification
 * scanning reads a posted notification's text and bumps counters in AppPreferences. It then either
 * posts an empty scan event or hands each URL it finds to a background check task. Other helpers
 * build ServiceImpl component definitions, chain continuations over an iterator into a TaskSource,
 * forward undeliverable reactive errors to the thread's uncaught handler, post the upgrade
 * notification, sort privacy items into three builders by level, and read labels, paths, streams
 * and disk usage.
 */
package app.security

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import androidx.core.app.i0_2
import androidx.emoji2.text.SimCheckAction
import app.AppContextHolder
import app.Utils
import broadcast.BroadcastHelper
import callables.SchedulerCallable
import com.google.android.exoplayer2.drm.NotificationUrlCheckTask
import com.google.android.exoplayer2.text.LandeDorHandlerToken
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import components.ComponentFactory
import components.ComponentNode
import components.DependencyEdge
import app.config.AppUtils
import app.crypto.AesUtil
import domain.DomainResult
import errors.CollectUtil
import events.EventDispatcher
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.MissingBackpressureException
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.exceptions.UndeliverableException
import locator.ServiceLocator
import app.notice.manager.NotificationDispatcher
import app.ralvelix.RalveLixParser
import app.notice.model.ReminderType
import app.misc2.NotificationHelper
import app.notify.SecurityUtil
import platform.ServiceFactory
import platform.ServiceImpl
import prefs.AppPreferences
import app.remote.TaskCallback
import report.ReportItem
import scanevents.NotificationScanEvent
import scheduling.Scheduler
import sms.SmsChecker
import store.AppDatabaseProvider
import store.DefaultStore
import app.util.BillingLogger
import tasks.TaskForwarder
import tasks.TaskSource
import tasks.ThenFunction
import text.DebugLog
import urlscan.NetworkClient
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
     * Stays null until init() first runs. After that it holds one decrypted entry per usable line
     * of the white_domain.ptn asset, and later init() calls add to the same set.
     */
    @JvmField
    var whiteDomains: HashSet<String>? = null

    @JvmField
    var defaultStore: DefaultStore? = null

    @JvmField
    val scheduler = SimCheckAction(9)

    @JvmField
    val productNameChars = charArrayOf('m', 'o', 'b', 'i', 'l', 'e', 's', 'e', 'c', 'u', 'r', 'i', 't', 'y')

    /**
     * Calls the callable once and returns its result as a Scheduler. Anything thrown, including
     * the callable's own checked exceptions, is rethrown as whatever CollectUtil.wrap returns.
     */
    @JvmStatic
    fun callRequireNonNull(callable: SchedulerCallable): Scheduler {
        return try {
            // A null result becomes a NullPointerException, and a non-Scheduler result fails the
            // cast; both pass through CollectUtil.wrap like any other error.
            val result = callable.call() ?: throw NullPointerException("Scheduler Callable result can't be null")
            result as Scheduler
        } catch (error: Throwable) {
            throw CollectUtil.wrap(error)
        }
    }

    /**
     * Defines a component for ServiceImpl with type 1 and no declared dependencies. The
     * ServiceImpl is built here from key and value and handed to the factory, so it exists before
     * anything asks for the component.
     */
    @JvmStatic
    fun createComponent(key: String?, value: String?): ComponentNode {
        val service = ServiceImpl(key, value)
        val builder = ComponentNode.builder(ServiceImpl::class.java)
        builder.type = 1
        builder.factory = ComponentFactory(service, 0)
        return builder.build()
    }

    // Counts the scanned notification and queues every URL found in its text for checking.
    @JvmStatic
    fun utility(notification: StatusBarNotification?) {
        // A null StatusBarNotification or a null inner Notification skips the scan, and no counter
        // moves.
        notification?.notification?.let { notif ->
            val text = notif.extras.getCharSequence("android.text")
            val bigText = notif.extras.getCharSequence("android.bigText")
            // Null and zero-length text count as empty alike. Text made only of spaces is not
            // empty, so it is scanned.
            val bigTextEmpty = bigText == null || bigText.length == 0
            val textEmpty = text == null || text.length == 0

            if (bigTextEmpty && textEmpty) {
                return
            }
            // The expanded big text wins whenever it has characters; the short text is used only
            // when big text is null or empty. With both empty the method returned above, so no
            // counter moves.
            val urls = SmsChecker.extractUrls(if (bigTextEmpty) text.toString() else bigText.toString())
            // The current time is appended so the same notification posted twice yields two
            // distinct scan keys.
            val key = notification.key + "|" + System.currentTimeMillis()
            val packageName = notification.packageName
            if (key.isNotEmpty()) {
                val prefs: MMKV = AppPreferences.mmkv
                // Counts every notification that carried text, whether or not any URL was found in
                // it.
                prefs.putInt("notification_scan_num", prefs.getInt("notification_scan_num", 0) + 1)
                // When no URL is found, one NotificationScanEvent is posted at once with an empty
                // URL and an empty DomainResult, so listeners still learn of the scan.
                // packageName!! throws if the notification has no package name.
                if (urls.isEmpty()) {
                    EventDispatcher.getInstance().post(
                        NotificationScanEvent(
                            key,
                            packageName!!,
                            "",
                            DomainResult()
                        )
                    )
                } else {
                    // One background check is queued per distinct URL, and the URL counter rises
                    // once per URL, so a notification with three links adds three.
                    for (url in urls.keys) {
                        val urlPrefs: MMKV = AppPreferences.mmkv
                        urlPrefs.putInt("notification_scan_url_num", urlPrefs.getInt("notification_scan_url_num", 0) + 1)
                        ServiceLocator.provider.getInstance() as NetworkClient
                        val scanner = NetworkConfig.instance
                        val scheme = SecurityUtil.getUrlScheme(url)
                        // Each task gets the package name, the URL, its scheme and the scan key
                        // shared by all URLs of this notification.
                        NetworkConfig.executor.execute(NotificationUrlCheckTask(10, packageName, url, scheme, key))
                    }
                }
            }
        }
    }

    @JvmStatic
    fun service(key: String?, provider: LandeDorHandlerToken): ComponentNode {
        val builder = ComponentNode.builder(ServiceImpl::class.java)
        builder.type = 1
        // Unlike createComponent, this component declares Context as a required dependency and
        // builds its instance through the provider.
        builder.add(DependencyEdge.required(Context::class.java))
        builder.factory = ServiceFactory(provider, 0, key)
        return builder.build()
    }

    /**
     * Returns the display label of an installed package. It returns null when the name is null,
     * when no application context is held, or when the lookup throws.
     */
    @JvmStatic
    fun getAppLabel(packageName: String?): String? {
        val manager: PackageManager?
        val applicationContext = AppContextHolder.context
        manager = applicationContext?.packageManager
        var applicationInfo: ApplicationInfo? = null
        if (packageName != null && manager != null) {
            try {
                // An unknown package throws; that is swallowed and the method returns null.
                applicationInfo = manager.getApplicationInfo(packageName, 0)
            } catch (ignored: Exception) {
            }
        }
        return if (applicationInfo != null) manager!!.getApplicationLabel(applicationInfo)
            .toString() else null
    }

    /**
     * Gives the path of last.proto inside mpa/platinum under the app's external files directory.
     * The mpa/platinum folder is only named here, not created.
     */
    @JvmStatic
    fun lastProtoFile(context: Context): String? {
        var file: File? = null
        val state = Environment.getExternalStorageState()
        // Returns null unless external storage is mounted and an external files directory exists.
        if ("mounted" == state) {
            file = context.getExternalFilesDir(null as String?)
        }
        // For example, a files directory of /s/files gives /s/files/mpa/platinum. The separator
        // and last.proto are then added after a_2.p.
        val path =
            if (file != null) StringBuilder(file.path).append("/mpa/platinum").toString() else null
        return if (TextUtils.isEmpty(path)) {
            null
        } else DebugLog.concat(
            kotlinx.serialization.json.internal.a_2.p(path!!), File.separator, "last.proto"
        )
    }

    /**
     * Synchronized on the SecurityUtils object, so two calls of init() or loadWhiteDomains() never
     * add to the HashSet, which is not thread-safe, at the same time.
     */
    @JvmStatic
    @Synchronized
    fun init() {
        // The set is created once and reused, so calling this again adds to it; duplicate lines
        // collapse because it is a set.
        if (whiteDomains == null) {
            whiteDomains = HashSet()
        }
        try {
            val open = AppContextHolder.context.assets.open("white_domain.ptn")
            val lineNumberReader = LineNumberReader(InputStreamReader(open))
            while (true) {
                val readLine = lineNumberReader.readLine()
                if (readLine == null) {
                    // End of file is the only normal exit. An exception partway through keeps the
                    // domains added so far.
                    return
                }
                // The trim drops every leading or trailing char at or below the space character.
                // That includes control characters, not only whitespace.
                val line = readLine.trim { it <= ' ' }
                // Lines are trimmed first; blank lines and lines starting with "#" are skipped,
                // and every other line is decrypted before it is stored.
                if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                    // The decrypted text, not the raw line, goes into the set. Every line is
                    // decrypted with the same key string and the flag true.
                    whiteDomains!!.add(AesUtil.decrypt("com.trend.tmms", line, true))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Runs the continuation on each remaining element until one yields a task; otherwise reports the last failure.
    @JvmStatic
    fun mmkv(iterator: MutableIterator<Any?>, continuation: ThenFunction, taskSource: TaskSource, exception: Exception?) {
        // Elements are tried in order. The first call to then() that returns a task hands over,
        // and its failure handler gets this same iterator, so it resumes from the next element.
        // Each thrown exception replaces the previous one, so only the last is reported.
        var error: Exception? = exception
        while (true) {
            if (iterator.hasNext()) {
                try {
                    val task = continuation.then(iterator.next())
                    task.addSuccessHandler(TaskForwarder(taskSource))
                        .addFailureHandler(TaskCallback(iterator, continuation, taskSource))
                    return
                } catch (e2: Exception) {
                    // A then() that throws does not fail the source yet; the loop simply moves on
                    // to the next element.
                    error = e2
                }
            } else {
                if (error == null) {
                    // Reached only when no element was left and no earlier error was passed in.
                    taskSource.setError(Exception("empty list"), null, null)
                } else {
                    taskSource.setError(error, null, null)
                }
                return
            }
        }
    }

    /**
     * Delivers an error that no subscriber can take: it is printed, then handed to the current
     * thread's uncaught handler. Null becomes a NullPointerException with a fixed message, and the
     * six listed types pass through unchanged. Any other throwable, such as an IOException, is
     * wrapped in UndeliverableException.
     */
    @JvmStatic
    fun reportError(throwable: Throwable?): Unit {
        val error: Throwable = if (throwable == null) {
            NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.")
        } else if (throwable is OnErrorNotImplementedException || throwable is MissingBackpressureException || throwable is IllegalStateException || throwable is NullPointerException || throwable is IllegalArgumentException || throwable is CompositeException) {
            throwable
        } else {
            UndeliverableException(throwable)
        }
        error.printStackTrace()
        val currentThread: Thread = Thread.currentThread()
        // When no handler is set on the thread, Java returns the thread's ThreadGroup, which
        // passes the error on to the default handler.
        currentThread.getUncaughtExceptionHandler()
            .uncaughtException(currentThread, error)
    }

    /**
     * Posts the upgrade-needed notification through NotificationManager and also reports the same
     * content to NotificationDispatcher. Both use id 50000.
     */
    @JvmStatic
    fun showUpgradeNotification(context: Context) {
        val intent = Intent()
        intent.setClassName(context, "com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry")
        // tagIntent, tagBuilder and the dispatcher receive resource entry names, not the text the
        // user sees.
        val resourceEntryName = context.resources.getResourceEntryName(R.string.upgrade_needed_notification)
        val resourceEntryName2 = context.resources.getResourceEntryName(R.string.product_update_msg)
        NotificationHelper.tagIntent(50000, resourceEntryName, resourceEntryName2, intent)
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. The PendingIntent below uses
        // FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE from API 23, so a repost refreshes the extras
        // of the existing PendingIntent.
        intent.flags = 67108864
        // The same request code as the notification id keeps one PendingIntent per notification
        // slot.
        val activity = PendingIntent.getActivity(
            context,
            50000,
            intent,
            if (Build.VERSION.SDK_INT >= 23) 201326592 else 134217728
        )
        val systemService = context.getSystemService("notification") as NotificationManager
        val builder = i0_2(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
        builder.h(context.getString(R.string.upgrade_needed_notification))
        builder.w =
            context.resources.getColor(R.color.notification_icon_bg)
        val notification: Notification = builder.C
        notification.icon = 2131231389
        notification.`when` = 0L
        AppUtils.setNotificationContent(
            builder,
            context.getString(R.string.upgrade_needed_notification),
            context.getString(R.string.product_update_msg),
            activity
        )
        NotificationHelper.tagBuilder(50000, resourceEntryName, resourceEntryName2, builder)
        val builtNotification = builder.a()
        // 16 is Notification.FLAG_AUTO_CANCEL, so a tap dismisses the notification. The value is
        // assigned rather than or-ed, which replaces any flags already on the built notification.
        builtNotification.flags = 16
        // Posting with the fixed id 50000 replaces any earlier upgrade notification instead of
        // stacking a second one.
        systemService.notify(50000, builtNotification)
        // The dispatcher gets the same id, entry names and intent as the system notification, with
        // ReminderType.RECOMMEND.
        NotificationDispatcher.instance.postSimpleNotification(
            50000,
            -1,
            resourceEntryName,
            resourceEntryName2,
            intent,
            1,
            false,
            ReminderType.RECOMMEND
        )
    }

    @JvmStatic
    fun startCollect(context: Context, z: Boolean) {
        // The flag is set before the broadcast is sent. A true argument requests "General"
        // collection and false requests "SimLock".
        BillingLogger.collectRequested = true
        val intent = Intent("com.pelsavio.tmmssuite.supporttool.ACTION_START_COLLECT")
        intent.putExtra("tCode", if (z) "General" else "SimLock")
        BroadcastHelper.send(context, intent)
    }

    /**
     * Splits the privacy items selected by hex mask s1 into three builders by level. The builders
     * are only appended to, so text they already hold stays in front. A null or empty s1 leaves
     * them unchanged.
     */
    @JvmStatic
    fun classifyPrivacy(
        s1: String?,
        stringBuilder: StringBuilder,
        stringBuilder2: StringBuilder,
        stringBuilder3: StringBuilder
    ) {
        if (s1 != null) {
            if (s1.length != 0) {
                var bigInteger: BigInteger?
                try {
                    // Input that is not hex counts as zero, so no item matches and the builders
                    // stay unchanged. For example, "5" sets bits 0 and 2, so an item whose mask is
                    // 4 matches.
                    bigInteger = BigInteger(s1, 16)
                } catch (e: NumberFormatException) {
                    bigInteger = BigInteger.ZERO
                }
                val arrayList = java.util.ArrayList<ReportItem>()
                val vulList = RalveLixParser.vulList
                AppDatabaseProvider.getInstance()
                // Only privacyList is scanned, in its own order, so each builder lists its
                // matching items in that order.
                arrayList.addAll(RalveLixParser.privacyList)
                val iterator = arrayList.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    // One shared bit is enough to match. For s1 "6" (bits 1 and 2), items with
                    // masks 2, 4 or 7 match, and an item with mask 1 does not.
                    if (bigInteger!!.and(item.mask) != BigInteger.ZERO) {
                        val level = item.level
                        // Levels 300, 250 and 200 go to the first, second and third builder; any
                        // other level is dropped. Entries within a builder are joined with "|".
                        if (level == 300) {
                            if (stringBuilder.length > 0) {
                                stringBuilder.append("|")
                            }
                            stringBuilder.append(item.toString())
                        } else if (level == 250) {
                            if (stringBuilder2.length > 0) {
                                stringBuilder2.append("|")
                            }
                            stringBuilder2.append(item.toString())
                        } else if (level == 200) {
                            if (stringBuilder3.length > 0) {
                                stringBuilder3.append("|")
                            }
                            stringBuilder3.append(item.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * A null stream is a no-op. Only an IOException from close() is swallowed; other exceptions
     * still propagate.
     */
    @JvmStatic
    fun closeQuietly(closeable: InputStream?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (ignored: IOException) {
            }

        }
    }

    @JvmStatic
    @Synchronized
    fun loadWhiteDomains() {
        // Both methods lock the same object, and the lock is reentrant, so calling init() here
        // cannot deadlock.
        init()
    }

    @JvmStatic
    fun getLogTag(clazz: Class<*>): String {
        // simpleName is empty for an anonymous class, which gives just "TMMS.".
        var tag = "TMMS." + clazz.simpleName
        // Tags are capped at 23 characters, Android's log tag limit. With the five-character
        // prefix, a 19-letter class name gives 24 characters and loses its last letter.
        if (tag.length > 23) {
            tag = tag.substring(0, 23)
        }
        return tag
    }

    @JvmStatic
    fun priority(str: String?, str2: String?, str3: String?): Int {
        // The first non-empty argument decides the result: 3, 2 or 1 by position, and 0 when all
        // three are null or empty.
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

    /**
     * Only checks for null; the runnable is not run.
     */
    @JvmStatic
    fun requireRunnable(runnable: Runnable?) {
        if (runnable == null) {
            throw NullPointerException("run is null")
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readStream(inputStream: InputStream?): String {
        if (inputStream != null) {
            // Reads in 1024-char chunks using the default charset. The stream is left open, so the
            // caller still owns closing it.
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val buffer = CharArray(1024)
            val sb = StringBuilder()
            while (true) {
                val read = bufferedReader.read(buffer)
                if (read == -1) {
                    val result = sb.toString()
                    return result
                }
                sb.append(buffer, 0, read)
            }
        } else {
            // A null stream fails with IOException instead of yielding an empty string.
            throw IOException("Input stream must not be null")
        }
    }

    @JvmStatic
    fun getUsedSize(str: String): Long {
        var size = 0L
        try {
            // availableBlocks counts only blocks free to ordinary apps, so blocks reserved for the
            // system are counted as used.
            val statFs = StatFs(str)
            // The count is widened to Long before multiplying. For example, 4096 × (1,000,000 −
            // 250,000) = 3,072,000,000, which is past the Int range.
            size = statFs.blockSize * (statFs.blockCount - statFs.availableBlocks).toLong()
            Utils.logDiagnostic("$str, SD card used size: $size")
        } catch (ignored: Exception) {
        }
        // Stays 0 when StatFs rejects the path.
        return size
    }


}
