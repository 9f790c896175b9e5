/*
 * Gathers app-wide helpers as top-level functions: a leveled logger, resource-value formatting,
 * emoji font provider lookup, font metadata reading and app-lock control. Every untagged log call
 * gets its tag from getLogTag, which walks the current stack through getCallerInfo to name the
 * calling class. The tag then passes through withTmmsPrefix, and the call is gated by the shared
 * mutable settings loggingEnabled and minLogLevel before it reaches Logcat and the optional
 * trackerListener. queryFontProvider checks a provider's signing certificates before it reads font
 * rows through a cursor, and readFontMetadata walks an OpenType table directory to find emoji
 * metadata. The app-lock helpers share state held in AppLockManager and AppFlags, and hand work to
 * executors, timers or coroutines instead of doing it inline.
 */
@file:JvmName("Utils")

package app

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.util.Log
import android.util.TypedValue.TYPE_ATTRIBUTE
import android.util.TypedValue.TYPE_DIMENSION
import android.util.TypedValue.TYPE_FIRST_INT
import android.util.TypedValue.TYPE_FLOAT
import android.util.TypedValue.TYPE_FRACTION
import android.util.TypedValue.TYPE_INT_BOOLEAN
import android.util.TypedValue.TYPE_INT_COLOR_ARGB8
import android.util.TypedValue.TYPE_INT_COLOR_RGB4
import android.util.TypedValue.TYPE_INT_HEX
import android.util.TypedValue.TYPE_LAST_INT
import android.util.TypedValue.TYPE_REFERENCE
import android.util.TypedValue.TYPE_STRING
import android.view.View

import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.ByteBufferReader

import com.google.android.play.core.review.ReviewManagerFactory
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.LogTracker

import fingerprint.cert.CertificatePinCallback

import app.lock.AppLockManager
import app.lock.PackageChangeTask
import app.lock4.AppLockPrefs
import app.lock4.UnlockResultJob
import app.lock4.PackageEventJob
import app.scan3.ResourceCache
import app.worker.A11yChangeInfo
import app.worker.AppFlags
import landedor.MonitorTimerTask
import support.EmojiConfigFactory
import emoji.EmojiProviderResolver
import mapping.OrdinalMapper
import fonts.ByteArrayComparator
import fonts.FontInfo
import fonts.FontProviderHelper
import fonts.FontRequest
import fontmeta.FontMetadata
import viewtree.ViewTreeSequence
import viewtree.ViewTreeSequenceBuilder
import pooling.ViewListenerHolder
import permissions.PermissionChecker
import util.Checks
import helpers.BinaryXmlParser

import java.io.IOException
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Arrays

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// JVM name of this file's class, used to skip its own frames in stack traces
private const val UTILS_CLASS_NAME = "app.Utils"

/**
 * Selects the tag style through OrdinalMapper.resolve in getLogTag: a mapped 1 gives the caller's
 * class, 2 adds its method, and anything else gives the bare TMMS.
 */
var tagMode = 1
/**
 * Master switch checked first by every log function; false silences both Logcat and the tracker.
 */
var loggingEnabled = true
/**
 * Threshold compared against each level's fixed rank: verbose 0, severe 1, diagnostic 2, warning
 * 3, notice and exception 4. A call is dropped when minLogLevel exceeds its rank, so 0 lets
 * everything through and 2 drops only verbose and severe.
 */
var minLogLevel = 0
/**
 * Optional second sink; when set, each log call that passes the gate also forwards the same
 * prefixed tag and message to it.
 */
var trackerListener: SafetyManager? = null

/**
 * Multipliers for the value bits of dimension and fraction data, indexed by bits 4–5 of the raw
 * value in formatResourceValue.
 */
val unitScales = floatArrayOf(
    0.00390625f,
    3.051758e-05f,
    1.192093e-07f,
    4.656613e-10f,
)

/**
 * Unit names for dimensions, indexed by the low four bits of the raw value; indices with no unit
 * give an empty suffix.
 */
val unitSuffixes = arrayOf("px", "dip", "sp", "pt", "in", "mm", "", "")
/**
 * Suffixes for fractions, indexed the same way as unitSuffixes.
 */
val percentSuffixes = arrayOf("%", "%p", "", "", "", "", "", "")

/**
 * Shared ordering for signature byte arrays, so the provider's and the request's certificate lists
 * are sorted identically and can be compared position by position.
 */
val signatureComparator = ByteArrayComparator(0)

/**
 * Resets one package's lock state by replacing its whole entry in AppLockManager.appStates with a
 * fresh map holding app_lock_state 0. info must hold a String under package_name, or the cast
 * throws.
 */
fun initPackageState(info: Map<String, Any>) {
    val pkg = info["package_name"] as String
    val stateMap = HashMap<String, Int>()
    stateMap["app_lock_state"] = 0
    AppLockManager.appStates[pkg] = stateMap
}

/**
 * Visits every view yielded by ViewTreeSequence from root and fires onRelease on each listener
 * registered on that view.
 */
fun disposeViewListeners(root: View) {
    for (item in ViewTreeSequence(ViewTreeSequenceBuilder(root, null), 3).iterator()) {
        val v = item as View
        // A view without a holder gets an empty one stored under the same tag, so it has nothing
        // to release now, and later registrations on it share that holder.
        val holder = v.getTag(R.id.pooling_container_listener_holder_tag) as ViewListenerHolder?
            ?: ViewListenerHolder().also {
                v.setTag(R.id.pooling_container_listener_holder_tag, it)
            }
        // Each registered listener is released, the last one added first.
        for (index in holder.listeners.lastIndex downTo 0) {
            holder.listeners[index].onRelease()
        }
    }
}

/**
 * Builds an emoji font config from the first qualifying provider found for the LOAD_EMOJI_FONT
 * action. Returns null when no provider qualifies or its font request cannot be built.
 */
fun createEmojiCompat(context: Context): FontRequestEmojiCompatConfig? {
    val builder = EmojiConfigFactory(0)
    val pm = context.packageManager
    Checks.checkNotNull(pm, "Package manager required to locate emoji font provider")
    val providers: List<ResolveInfo> = (builder.delegate as EmojiProviderResolver).queryProviders(pm, Intent("androidx.content.action.LOAD_EMOJI_FONT"))
    var providerInfo: ProviderInfo? = null
    for (resolveInfo in providers) {
        val candidate = (builder.delegate as EmojiProviderResolver).resolveProvider(resolveInfo)
        // only providers installed as system apps are accepted
        if (candidate != null && candidate.applicationInfo != null && (candidate.applicationInfo!!.flags and 1) == 1) {
            providerInfo = candidate
            // Stops at the first qualifying provider, so the order of the query results decides
            // which one is used.
            break
        }
    }
    var request: FontRequest? = null
    if (providerInfo != null) {
        try {
            request = builder.buildFontRequest(providerInfo, pm)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.wtf("emoji2.text.DefaultEmojiConfig", e)
        }
    }
    return if (request != null) FontRequestEmojiCompatConfig(context, request) else null
}

/**
 * Renders attribute index of a binary XML element as text according to its stored type. The type
 * is read from slot 3 and the raw data from slot 4 past the attribute's offset in attributeData.
 */
fun formatResourceValue(parser: BinaryXmlParser, index: Int): String {
    val typeIndex = parser.attributeData[parser.getAttributeOffset(index) + 3]
    val rawValue = parser.attributeData[parser.getAttributeOffset(index) + 4]
    return when {
        typeIndex == TYPE_STRING -> parser.getAttributeValue(index)
        // The top byte of the raw value selects the android: prefix when it is 1, so 0x01010000
        // becomes ?android:01010000.
        typeIndex == TYPE_ATTRIBUTE -> String.format("?%s%08X", if (rawValue ushr 24 == 1) "android:" else "", rawValue)
        typeIndex == TYPE_REFERENCE -> String.format("@%s%08X", if (rawValue ushr 24 == 1) "android:" else "", rawValue)
        typeIndex == TYPE_FLOAT -> java.lang.Float.intBitsToFloat(rawValue).toString()
        typeIndex == TYPE_INT_HEX -> String.format("0x%08X", rawValue)
        typeIndex == TYPE_INT_BOOLEAN -> if (rawValue != 0) "true" else "false"
        // The value bits, with the low byte cleared, are scaled by unitScales and followed by a
        // unit. For 0x00001001, 4096 times 0.00390625 gives 16.0 and low nibble 1 gives dip, so
        // the result is 16.0dip.
        typeIndex == TYPE_DIMENSION -> ((rawValue and 0xFF.inv()) * unitScales[3 and (rawValue shr 4)]).toString() + unitSuffixes[rawValue and 0xF]
        typeIndex == TYPE_FRACTION -> ((rawValue and 0xFF.inv()) * unitScales[3 and (rawValue shr 4)]).toString() + percentSuffixes[rawValue and 0xF]
        // Colour, hex and boolean types all fall inside the TYPE_FIRST_INT..TYPE_LAST_INT range,
        // so their branches must stay ahead of the range test below or they would print as plain
        // decimals.
        typeIndex in TYPE_INT_COLOR_ARGB8..TYPE_INT_COLOR_RGB4 -> String.format("#%08X", rawValue)
        typeIndex in TYPE_FIRST_INT..TYPE_LAST_INT -> rawValue.toString()
        else -> String.format("<0x%X, type 0x%02X>", rawValue, typeIndex)
    }
}

/**
 * Returns the simple class name and method name of the first frame that follows the run of
 * app.Utils frames, or Unknown for both when there is no such frame.
 */
fun getCallerInfo(stackTrace: Array<StackTraceElement>): Array<String> {
    val result = arrayOf("Unknown", "Unknown")
    var foundCaller = false
    for (element in stackTrace) {
        val className = element.className
        // Frames above the first Utils frame, such as the stack-capture calls, are skipped.
        if (!foundCaller) {
            if (className == UTILS_CLASS_NAME) {
                foundCaller = true
            }
            continue
        }
        // Further Utils frames, such as a wrapper calling its tagged variant, are skipped so that
        // the tag names the real caller.
        if (className == UTILS_CLASS_NAME) continue
        // The simple name is the last non-empty dot-separated segment, so com.example.Foo yields
        // Foo; trailing empty segments are dropped first.
        val parts = className.split(Regex("\\.").toPattern())
        val trimmed = mutableListOf<String>()
        var i = parts.size
        while (i-- != 0) {
            if (parts[i].isNotEmpty()) {
                trimmed.addAll(parts.subList(0, i + 1))
                break
            }
        }
        val array: Array<String> = trimmed.toTypedArray()
        result[0] = array[array.size - 1]
        result[1] = element.methodName
        break
    }
    return result
}

/**
 * Checks that the provider named by the request is installed under the expected package and signed
 * with one of the request's certificate sets, then queries it for matching fonts. Returns status 1
 * with no fonts when no set matches, and otherwise status 0 with one FontInfo per row.
 */
fun queryFontProvider(context: Context, request: FontRequest): CertificatePinCallback {
    val packageManager = context.packageManager
    val resources = context.resources
    val providerAuthority = request.authority
    // An unknown authority, or a provider in another package, throws NameNotFoundException instead
    // of returning a status.
    var info: ProviderInfo? = packageManager.resolveContentProvider(providerAuthority, 0)
        ?: throw PackageManager.NameNotFoundException("No package found for authority: $providerAuthority")

    if (info!!.packageName != request.packageName) {
        throw PackageManager.NameNotFoundException("Found content provider $providerAuthority, but package was not ${request.packageName}")
    }

    val packageSignatures = mutableListOf<ByteArray>()
    for (sig in packageManager.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES).signatures!!) {
        packageSignatures.add(sig.toByteArray())
    }
    // Sorting both sides with the same comparator makes the match independent of the order in
    // which signatures are listed.
    packageSignatures.sortWith(signatureComparator)

    val requestSignatures = request.certificates ?: com.bumptech.glide.d_2.y(resources, request.certificatesArrayResId)

    var found = false
    // Each entry of requestSignatures is one candidate set; the first set whose sorted bytes equal
    // the package's sorted signatures accepts the provider.
    for (i in requestSignatures.indices) {
        val expectedSignatures = mutableListOf<ByteArray>()
        for (arr in requestSignatures[i]) {
            expectedSignatures.add(arr as ByteArray)
        }
        expectedSignatures.sortWith(signatureComparator)

        var matches = false
        // Sets of different sizes never match: {A, B} against {B, A} matches after sorting, but
        // {A} against {A, B} does not.
        if (packageSignatures.size == expectedSignatures.size) {
            matches = true
            for (j in packageSignatures.indices) {
                if (!Arrays.equals(packageSignatures[j], expectedSignatures[j])) {
                    matches = false
                }
            }
        }
        if (matches) {
            found = true
            break
        }
    }
    if (!found) {
        info = null
    }

    if (info == null) {
        return CertificatePinCallback(1, null)
    }

    val authority = info.authority
    var fontInfos = ArrayList<FontInfo>()
    val contentUri = Uri.Builder().scheme("content").authority(authority).build()
    val fileUri = Uri.Builder().scheme("content").authority(authority).appendPath("file").build()
    var cursor: Cursor? = null
    try {
        val projection = arrayOf("_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code")
        cursor = FontProviderHelper.query(context.contentResolver, contentUri, projection, "query = ?", arrayOf(request.query), null, null)
        if (cursor != null && cursor.count > 0) {
            val resultCodeIndex = cursor.getColumnIndex("result_code")
            fontInfos = ArrayList()
            val idIndex = cursor.getColumnIndex("_id")
            val fileIdIndex = cursor.getColumnIndex("file_id")
            val ttcIndex = cursor.getColumnIndex("font_ttc_index")
            val weightIndex = cursor.getColumnIndex("font_weight")
            val italicIndex = cursor.getColumnIndex("font_italic")
            while (cursor.moveToNext()) {
                // Missing optional columns fall back to defaults: result code 0, collection index
                // 0, weight 400 and not italic.
                val resultCode = if (resultCodeIndex != -1) cursor.getInt(resultCodeIndex) else 0
                val ttcValue = if (ttcIndex != -1) cursor.getInt(ttcIndex) else 0
                // Rows without a file_id column point at the base URI with _id appended; otherwise
                // the file path URI with file_id appended is used.
                val uri = if (fileIdIndex == -1) {
                    ContentUris.withAppendedId(contentUri, cursor.getLong(idIndex))
                } else {
                    ContentUris.withAppendedId(fileUri, cursor.getLong(fileIdIndex))
                }
                val weight = if (weightIndex != -1) cursor.getInt(weightIndex) else 400
                val italic = italicIndex != -1 && cursor.getInt(italicIndex) == 1
                fontInfos.add(FontInfo(uri, ttcValue, weight, italic, resultCode))
            }
        }
    } finally {
        // Closes the cursor on every path, including when reading a row throws.
        cursor?.close()
    }

    // A null or empty cursor still reaches here and yields status 0 with an empty array.
    return CertificatePinCallback(0, fontInfos.toTypedArray<FontInfo>())
}

/**
 * With fewer than four stack frames the caller is not looked up and the bare TMMS is returned.
 */
fun getLogTag(): String = when (OrdinalMapper.resolve(tagMode)) {
    1 -> {
        val stackTrace = Thread.currentThread().stackTrace
        if (stackTrace != null && stackTrace.size >= 4) "TMMS-${getCallerInfo(stackTrace)[0]}" else "TMMS"
    }
    2 -> {
        val stackTrace = Thread.currentThread().stackTrace
        if (stackTrace != null && stackTrace.size >= 4) {
            val info = getCallerInfo(stackTrace)
            "TMMS-${info[0]}" + ":${info[1]}"
        } else {
            "TMMS"
        }
    }
    else -> "TMMS"
}

/**
 * Foo becomes TMMS-Foo, while a tag already starting with TMMS is returned unchanged, so the
 * prefix is never doubled.
 */
fun withTmmsPrefix(tag: String): String = if (tag.startsWith("TMMS")) tag else "TMMS-$tag"

/**
 * Acts only when the screen goes off: all app states are cleared first, and only then is the
 * SCREEN_OFF change queued on the lock executor.
 */
fun onScreenChanged(isScreenOff: Boolean) {
    if (isScreenOff) {
        AppLockManager.resetAppStates()
        AppLockManager.executor.submit(PackageChangeTask(A11yChangeInfo("SCREEN_OFF", "none"), 0))
    }
}

/**
 * Finds emoji metadata inside an OpenType font by scanning the table directory for the meta table,
 * then scanning that table's data maps for an Emji or emji tag. It works on a duplicate, so the
 * caller's buffer keeps its own position and byte order, and it throws IOException when either tag
 * is missing.
 */
fun readFontMetadata(buffer: MappedByteBuffer): FontMetadata {
    val dup = buffer.duplicate()
    val reader = ByteBufferReader(0, dup)
    reader.b(4)
    val intBuffer = reader.a
    val tableCount = intBuffer.short.toInt() and 65535
    // A count above 100 tables is treated as unreadable and rejected before the directory loop.
    if (tableCount > 100) {
        throw IOException("Cannot read metadata.")
    }
    reader.b(6)
    var tableDirOffset = -1L
    for (i in 0 until tableCount) {
        val tag = intBuffer.int
        reader.b(4)
        tableDirOffset = reader.a()
        reader.b(4)
        if (1835365473 == tag) { // "meta"
            break
        }
        // Reset for every record that is not meta, so the offset stays -1 when the loop ends
        // without a match.
        tableDirOffset = -1L
    }

    if (tableDirOffset != -1L) {
        reader.b((tableDirOffset - intBuffer.position()).toInt())
        reader.b(12)
        val metaTable = reader.a()
        for (i in 0 until metaTable) {
            val tag = intBuffer.int
            val offset = reader.a()
            reader.a()
            if (1164798569 == tag || 1701669481 == tag) { // "Emji" or "emji"
                // Data-map offsets are relative to the start of the meta table, hence the added
                // tableDirOffset.
                dup.position((offset + tableDirOffset).toInt())
                val metadata = FontMetadata()
                // The metadata block is read little-endian, so the order is switched only here,
                // after the font headers have been read.
                dup.order(ByteOrder.LITTLE_ENDIAN)
                // rootOffset is the current position plus the int stored there: at position 200
                // holding 16 it is 216, and if 216 holds 10 then tableOffset becomes 206.
                val rootOffset = dup.getInt(dup.position()) + dup.position()
                metadata.buffer = dup
                metadata.rootOffset = rootOffset
                val tableOffsetFromRoot = dup.getInt(rootOffset)
                metadata.tableOffset = rootOffset - tableOffsetFromRoot
                metadata.entryCount = dup.getShort(metadata.tableOffset)
                return metadata
            }
        }
    }

    throw IOException("Cannot read metadata.")
}

fun clearCaches() {
    val cache = ResourceCache.instance.value as ResourceCache
    // Locks the cache instance so that, for other code locking the same instance, the dirty check
    // and the clearing happen as one step.
    synchronized(cache) {
        if (cache.dirty.get()) {
            // Clears the flag first; a cache that is not dirty is left untouched.
            cache.dirty.set(false)
            cache.cache.clear()
            cache.pending.clear()
        }
    }
}

/**
 * Starts an in-app review request. Any exception, including one from a missing appContext, is
 * printed and swallowed, so the caller never sees a failure.
 */
fun requestAppReview(activity: Activity) {
    try {
        val context = DetectionHolder.appContext!!
        val manager = ReviewManagerFactory.create(context)
        val flow = manager.requestReviewFlow()
        flow.addOnCompleteListener(com.google.android.datatransport.runtime.scheduling.jobscheduling.f_2(26, manager, activity))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Turns on the app-lock monitor and reports whether app lock is enabled. A user-initiated call
 * first persists the enabled flag, and once the monitor has started, later calls return true
 * without side effects.
 */
fun startAppLockMonitor(fromUser: Boolean): Boolean {
    if (fromUser) {
        AppLockPrefs.putBoolean("app_lock_enabled", true)
    }
    if (!AppLockPrefs.isAppLockEnabled()) {
        return false
    }
    if (AppLockManager.monitorStarted) {
        return true
    }
    // Creates the shared timer, firing every 350 ms after a 350 ms delay, only when no listener is
    // registered yet, so adding this listener beside others never starts a second timer.
    if (AppFlags.tasks.size == 0) {
        AppFlags.resetState()
        val timer = PermissionChecker.createTimer("running-task")
        timer.scheduleAtFixedRate(MonitorTimerTask(2), 350L, 350L)
        AppFlags.timer = timer
    }
    AppFlags.tasks["AppLockMonitorListener"] = AppLockManager
    AppLockManager.monitorStarted = true
    return true
}

fun logSevere(message: String) {
    logSevereTagged(getLogTag(), message)
}

/**
 * Rank 1: written with Log.e and forwarded as ERROR, and dropped when minLogLevel is above 1.
 */
fun logSevereTagged(tag: String, message: String) {
    if (!loggingEnabled || minLogLevel > 1) return
    android.util.Log.e(withTmmsPrefix(tag), message)
    val listener = trackerListener
    if (listener != null) {
        (listener as LogTracker).log(Log.ERROR, withTmmsPrefix(tag), message)
    }
}

fun logNotice(message: String) {
    logNoticeTagged(getLogTag(), message)
}

/**
 * Rank 4, the highest, so it is dropped only when minLogLevel is 5 or more; written with Log.e and
 * forwarded as ERROR.
 */
fun logNoticeTagged(tag: String, message: String) {
    if (!loggingEnabled || minLogLevel > 4) return
    android.util.Log.e(withTmmsPrefix(tag), message)
    val listener = trackerListener
    if (listener != null) {
        (listener as LogTracker).log(Log.ERROR, withTmmsPrefix(tag), message)
    }
}

/**
 * Also rank 4. The throwable goes to Logcat only, while the tracker receives just the tag and
 * message at INFO.
 */
fun logExceptionTagged(tag: String, message: String, throwable: Throwable?) {
    if (!loggingEnabled || minLogLevel > 4) return
    android.util.Log.e(withTmmsPrefix(tag), message, throwable)
    val listener = trackerListener
    if (listener != null) {
        (listener as LogTracker).log(Log.INFO, withTmmsPrefix(tag), message)
    }
}

fun logDiagnostic(message: String) {
    logDiagnosticTagged(getLogTag(), message)
}

/**
 * Rank 2; written with Log.e and forwarded as ERROR.
 */
fun logDiagnosticTagged(tag: String, message: String) {
    if (!loggingEnabled || minLogLevel > 2) return
    android.util.Log.e(withTmmsPrefix(tag), message)
    val listener = trackerListener
    if (listener != null) {
        (listener as LogTracker).log(Log.ERROR, withTmmsPrefix(tag), message)
    }
}

/**
 * Hands the result to UnlockResultJob in a coroutine on Dispatchers.Main.immediate and returns
 * without waiting. On the main thread the job starts at once; from other threads it is posted to
 * the main thread.
 */
fun updateAppLock(enabled: Boolean, fromUser: Boolean, pkgName: String, className: String, event: String?) {
    com.google.gson.internal.n_2.c().launch(
        Dispatchers.Main.immediate,
        block = UnlockResultJob(pkgName, className, enabled, fromUser, event, null)
    )
}

/**
 * Launches PackageEventJob for the package the same way, without waiting for it.
 */
fun refreshPackageLock(pkgName: String) {
    com.google.gson.internal.n_2.c().launch(
        Dispatchers.Main.immediate,
        block = PackageEventJob(pkgName, null)
    )
}

fun logVerbose(message: String) {
    logVerboseTagged(getLogTag(), message)
}

/**
 * Rank 0, so any minLogLevel above 0 drops it; written with Log.v and forwarded as VERBOSE.
 */
fun logVerboseTagged(tag: String, message: String) {
    if (!loggingEnabled || minLogLevel > 0) return
    android.util.Log.v(withTmmsPrefix(tag), message)
    val listener = trackerListener
    if (listener != null) {
        (listener as LogTracker).log(Log.VERBOSE, withTmmsPrefix(tag), message)
    }
}

fun logWarning(message: String) {
    logWarningTagged(getLogTag(), message)
}

/**
 * Rank 3; written with Log.w and forwarded as WARN.
 */
fun logWarningTagged(tag: String, message: String) {
    if (!loggingEnabled || minLogLevel > 3) return
    android.util.Log.w(withTmmsPrefix(tag), message)
    val listener = trackerListener
    if (listener != null) {
        (listener as LogTracker).log(Log.WARN, withTmmsPrefix(tag), message)
    }
}
