/*
 * Collects unrelated static helpers: a named single-thread executor closed through a JVM shutdown
 * hook, cursor column lookup with fallbacks, one-time billing-unsupported dialogs, storage path
 * discovery and sizing, and checks against string-array resources. The only mutable state is the
 * public flags on the object, and each dialog method reads and then sets its own flag. Most
 * lookups report failure as false, -1 or null, while requireColumnIndex and firstNonNull throw.
 */
package app.misc2

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.emoji2.text.StorageSpace
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.pelsavio.socialprivacyscanner.view.DialogButtonClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import core.AppLog
import dialog.AlertDialogBuilder
import app.oot.promotion.DismissHandler
import hooks.ShutdownHook
import numbers.NumberParser
import app.scan2.ScanSettings
import tags.NameTag
import threading.NamedThreadFactory
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/** Static helpers; Java and Kotlin callers use them as AppUtils.x. */
object AppUtils {
    @JvmField
    var billingDialogOotShown: Boolean = false

    @JvmField
    var billingDialogPremiumShown: Boolean = false

    @JvmField
    var billingSupportChecked: Boolean = false

    @JvmField
    var warningCount: Int = 0

    /**
     * Builds an executor with one thread from NamedThreadFactory, fed by an unbounded queue, so
     * tasks run one at a time in submission order instead of being rejected while it runs.
     */
    @JvmStatic
    fun buildSingleThreadExecutor(name: String): ExecutorService {
        val threadCount = AtomicLong(1L)
        val threadFactory = NamedThreadFactory(name, threadCount)
        // Because the queue never fills, this policy only applies after shutdown, where it drops
        // new tasks silently instead of throwing RejectedExecutionException.
        val policy = ThreadPoolExecutor.DiscardPolicy()
        val service = Executors.unconfigurableExecutorService(
            ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), threadFactory, policy)
        )
        val unit = TimeUnit.SECONDS
        // Each call registers one more hook, which runs ShutdownHook with this service and
        // TimeUnit.SECONDS when the JVM begins shutting down.
        Runtime.getRuntime().addShutdownHook(Thread(ShutdownHook(name, service, unit), "Crashlytics Shutdown Hook for $name"))
        return service
    }

    /**
     * Converts ScanSettings.getAutoUpdateInterval into whole days, treating it as milliseconds:
     * dividing by 24, 60, 60 and 1000 is dividing by 86,400,000, and toInt truncates, so
     * 172,800,000 gives 2 and 100,000,000 gives 1.
     */
    @JvmStatic
    fun getElapsedDays(): Int {
        val perDay = ScanSettings.getAutoUpdateInterval() / 24.0f
        val sixty = 60f
        return (perDay / sixty / sixty / 1000).toInt()
    }

    /**
     * Tries the exact name, then the backtick-quoted name. Only on API 25 and below, and only for
     * a non-empty name, does it go on to scan every column for a table-prefixed match; otherwise a
     * miss returns -1.
     */
    @JvmStatic
    fun getColumnIndexCompat(cursor: Cursor, name: String): Int {
        val index = cursor.getColumnIndex(name)
        if (index >= 0) return index
        val quotedIndex = cursor.getColumnIndex("`$name`")
        if (quotedIndex >= 0) return quotedIndex
        // Older platforms may report columns with a table prefix, e.g. "table.name".
        if (Build.VERSION.SDK_INT > 25 || name.isEmpty()) return -1
        val names = cursor.columnNames
        val suffix = "." + name
        val quotedSuffix = "." + name + "`"
        val count = names.size
        var i = 0
        while (i < count) {
            val columnName = names[i]
            // A match needs at least one character before the dot, hence name length plus 2. For
            // name "id", "user.id" matches the plain suffix and "`user.id`" the quoted one, while
            // ".id" is too short; the first match in column order wins.
            if (columnName.length >= name.length + 2 && (columnName.endsWith(suffix) || (columnName[0] == '`' && columnName.endsWith(quotedSuffix)))) {
                return i
            }
            i++
        }
        return -1
    }

    @JvmStatic
    fun requireColumnIndex(cursor: Cursor, name: String): Int {
        // A missing column throws IllegalArgumentException naming it and listing the cursor's
        // columns comma-separated; if reading the names fails, the list reads "unknown" and the
        // failure is only logged at debug level.
        val columnIndex = getColumnIndexCompat(cursor, name)
        if (columnIndex >= 0) {
            return columnIndex
        }
        // Try to collect some debug logs and provide a better exception message.
        val availableColumns = try {
            val columnNames = cursor.getColumnNames()
            columnNames.joinToString()
        } catch (e: Exception) {
            Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
            "unknown"
        }
        throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
    }

    /**
     * One scope per lifecycle, cancelled when the lifecycle is destroyed (androidx lifecycleScope).
     */
    @JvmStatic
    fun getLifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

    @JvmStatic
    fun showBillingUnsupportedDialog(activity: Activity?) {
        // The flag is set only after show() returns, so if building or showing throws, the next
        // call tries again.
        if (billingDialogPremiumShown) {
            return
        }
        val builder = AlertDialogBuilder(activity)
        builder.setTitle(R.string.in_app_billing_unsupport_title)
        builder.setMessage(R.string.in_app_billing_noservice_msg)
        builder.cancelable = true
        builder.setPositiveButton(R.string.ok, DialogButtonClickListener(27))
        builder.onDialogDismissListener = DismissHandler(2)
        builder.create().show()
        billingDialogPremiumShown = true
    }

    @JvmStatic
    fun showOotBillingUnsupported(activity: Activity) {
        if (billingDialogOotShown) {
            return
        }
        val builder = AlertDialogBuilder(activity)
        builder.setTitle(R.string.in_app_billing_unsupport_title)
        builder.setMessage(R.string.in_app_billing_unsupport_msg)
        builder.cancelable = true
        builder.setPositiveButton(R.string.ok, DialogButtonClickListener(25))
        builder.onDialogDismissListener = DismissHandler(0)
        builder.create().show()
        billingDialogOotShown = true
    }

    /**
     * Keeps the set free of paths where one contains another as a substring, preferring the
     * shorter. Entries containing newPath are removed, and newPath is skipped if it contains a
     * remaining entry. With {"/sdcard/DCIM"}, adding "/sdcard" replaces it; adding
     * "/sdcard/DCIM/x" to {"/sdcard"} changes nothing.
     */
    @JvmStatic
    fun addPathDeduplicated(paths: HashSet<String>, newPath: String) {
        if (paths.contains(newPath)) {
            return
        } else {
            val iterator = paths.iterator()
            var addCandidate = true
            while (true) {
                if (iterator.hasNext()) {
                    val path = iterator.next()
                    if (path.contains(newPath)) {
                        iterator.remove()
                        continue
                    }
                    if (newPath.contains(path)) {
                        addCandidate = false
                    }
                    continue
                }
                break
            }
            if (addCandidate) {
                paths.add(newPath)
            }
        }
    }

    /**
     * Appends columnCount question marks separated by commas, e.g. 3 gives "?,?,?"; zero or a
     * negative count appends nothing.
     */
    @JvmStatic
    fun appendPlaceholders(builder: StringBuilder, columnCount: Int) {
        for (i in 0 until columnCount) {
            builder.append("?")
            if (i < columnCount - 1) {
                builder.append(",")
            }
        }
    }

    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int {
        if (value < min) return min
        return if (value > max) max else value;
    }

    @JvmStatic
    fun <T : Any> firstNonNull(first: T?, second: T?): T {
        if (first != null) return first
        return if (second != null) second else throw NullPointerException("Both parameters are null");
    }

    /**
     * Scans every environment variable, logging each key:value pair through AppLog.logSevere, and
     * adds the whole value of any key containing EXTERNAL_STORAGE or SECONDARY_STORAGE; the set
     * drops repeated values.
     */
    @JvmStatic
    fun getExternalStoragePaths(): HashSet<String> {
        val environment = System.getenv()
        val paths = HashSet<String>()
        for (entry in environment.entries) {
            val key = entry.key
            val value = entry.value
            AppLog.logSevere("$key:$value")
            if (key.contains("EXTERNAL_STORAGE")) paths.add(value)
            if (!key.contains("SECONDARY_STORAGE")) continue
            paths.add(value)
        }
        return paths
    }

    /**
     * Calls the StorageManager method getVolumePaths by reflection; a null context or any failure
     * in the lookup or call yields null after printing the stack trace.
     */
    @JvmStatic
    fun getVolumePaths(context: Context?): Array<String>? {
        if (context != null) {
            val storageManager = context.getSystemService("storage") as StorageManager
            try {
                return storageManager.javaClass.getMethod("getVolumePaths").invoke(storageManager) as Array<String>?
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return null
    }

    /**
     * Returns null for a null or empty path, or when StatFs throws. Otherwise b holds total bytes,
     * blockCount times blockSize, and c holds available bytes; 1,000 blocks of 4,096 bytes give
     * 4,096,000.
     */
    @JvmStatic
    fun getStorageStats(path: String?): StorageSpace? {
        var obj: StorageSpace? = null
        if (TextUtils.isEmpty(path)) {
            return null
        } else {
            try {
                val statFs = StatFs(path)
                val availableBlocks = statFs.availableBlocks.toLong()
                val blockCount = statFs.blockCount.toLong()
                val blockSize = statFs.blockSize.toLong()
                val stats = StorageSpace(5)
                stats.b = blockCount * blockSize
                stats.c = availableBlocks * blockSize
                obj = stats
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return obj
        }
    }

    /**
     * Returns true if the URI is a content URI from the media provider
     */
    @JvmStatic
    fun Uri?.isMediaContentUri(): Boolean {
        // The receiver is nullable, so a null Uri gives false; otherwise both the content scheme
        // and the MediaStore authority must match exactly.
        if (this == null) {
            return false
        }
        if (ContentResolver.SCHEME_CONTENT != scheme) {
            return false
        }
        if (MediaStore.AUTHORITY != authority) {
            return false
        }
        return true
    }

    /**
     * Reloads the array on every call and needs an exact, case-sensitive match.
     */
    @JvmStatic
    fun containsInArray(resId: Int, key: String?, context: Context): Boolean {
        if (key == null) {
            return false
        }
        val ids = context.getResources().getStringArray(resId)
        for (id in ids) {
            if (key == id) return true
        }
        return false
    }

    @JvmStatic
    fun startsWithAnyInArray(resId: Int, uri: String?, context: Context): Boolean {
        if (uri == null) return false
        val ids = context.getResources().getStringArray(resId)
        for (id in ids) {
            if (uri.startsWith(id)) return true
        }
        return false
    }

    @JvmStatic
    fun equalsIgnoreCaseInArray(resId: Int, uri: String?, context: Context): Boolean {
        if (uri == null) return false
        val ids = context.getResources().getStringArray(resId)
        for (id in ids) {
            if (uri.equals(id, ignoreCase = true)) return true
        }
        return false
    }

    /**
     * Parses with NumberParser.parseLongId and appends only a non-zero value not yet in the list,
     * then returns true. A parsed 0 and a duplicate both log the same already-added notice and
     * return false; a null string returns false silently.
     */
    @JvmStatic
    fun addUniqueLongId(numberString: String?, numberList: ArrayList<Long?>): Boolean {
        var isAdded = false
        if (numberString == null) return isAdded
        val number: Long = NumberParser.parseLongId(numberString)
        if (number != 0L && !numberList.contains(number)) {
            numberList.add(number)
            isAdded = true
        } else {
            AppLog.logNotice("$numberString has already been added.")
        }
        return isAdded
    }

    @JvmStatic
    fun nameTag(target: Any): NameTag = NameTag(target.javaClass.simpleName, 0)
}
