/*
 * Gathers the app's logger and a few app-lock helpers into one object whose members are static for
 * Java callers. Each log call is gated by the shared loggingEnabled and minLogLevel fields. It
 * takes its tag either from the caller or from getLogTag, which walks the stack through
 * getCallerInfo, adds the prefix through withTmmsPrefix, and writes to Logcat and, when
 * trackerListener is set, to the tracker. The many short-named log methods only forward to the
 * five tagged base methods. Null tags and messages are accepted: a null tag becomes TMMS-null and
 * a null message is logged as the text null.
 */
package app

import android.app.Activity
import android.util.Log

import com.google.android.play.core.review.ReviewManagerFactory
import com.pelsavio.tmmssuite.tracker.LogTracker

import app.lock.AppLockManager
import app.lock.PackageChangeTask
import app.lock4.AppLockPrefs
import app.lock4.UnlockResultJob
import app.lock4.runPackageEventJob
import app.scan3.ResourceCache
import app.worker.A11yChangeInfo
import app.worker.AppFlags
import landedor.MonitorTimerTask
import enums.OrdinalMapper
import permission.PermissionChecker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// JVM name of this class, used to skip its own frames in stack traces
private const val UTILS_CLASS_NAME = "app.Utils"

/** The app's log (levels severe, notice, diagnostic, warning, verbose) and a few app-wide helpers. */
object Utils {

    /**
     * Read by getLogTag through OrdinalMapper.mapType: a mapped 1 names the caller's class, 2 adds
     * its method, and other values give plain TMMS.
     */
    @JvmField
    var tagMode = 1
    @JvmField
    var loggingEnabled = true
    /**
     * Threshold against fixed ranks, where a call is dropped when this exceeds its rank: verbose
     * 0, severe 1, diagnostic 2, warning 3, notice and exception 4.
     */
    @JvmField
    var minLogLevel = 0
    @JvmField
    var trackerListener: LogTracker? = null


    @JvmStatic
    fun initPackageState(info: Map<String, Any>) {
        // Requires a String under package_name or the cast throws; the package's previous state
        // map is replaced, not merged.
        val pkg = info["package_name"] as String
        val stateMap = HashMap<String, Int>()
        stateMap["app_lock_state"] = 0
        AppLockManager.appStates[pkg] = stateMap
    }

    @JvmStatic
    fun getCallerInfo(stackTrace: Array<StackTraceElement>): Array<String> {
        val result = arrayOf("Unknown", "Unknown")
        var foundCaller = false
        for (element in stackTrace) {
            val className = element.className
            // Frames up to the first Utils frame are stack-capture calls; the first frame after
            // the run of Utils frames is taken as the caller.
            if (!foundCaller) {
                if (className == UTILS_CLASS_NAME) {
                    foundCaller = true
                }
                continue
            }
            if (className == UTILS_CLASS_NAME) continue
            // Keeps the last non-empty segment, so com.example.Foo gives Foo.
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

    @JvmStatic
    fun getLogTag(): String = when (OrdinalMapper.mapType(tagMode)) {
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

    @JvmStatic
    fun withTmmsPrefix(tag: String?): String = if (tag != null && tag.startsWith("TMMS")) tag else "TMMS-$tag"

    @JvmStatic
    fun onScreenChanged(isScreenOff: Boolean) {
        // Only screen-off acts: states are cleared before the SCREEN_OFF task is queued.
        if (isScreenOff) {
            AppLockManager.resetAppStates()
            AppLockManager.executor.submit(PackageChangeTask(A11yChangeInfo("SCREEN_OFF", "none"), 0))
        }
    }

    @JvmStatic
    fun clearCaches() {
        val cache = ResourceCache.instance.value as ResourceCache
        // The lock on the cache instance keeps the dirty test and the clearing together.
        synchronized(cache) {
            if (cache.dirty.get()) {
                cache.dirty.set(false)
                cache.cache.clear()
                cache.pending.clear()
            }
        }
    }

    @JvmStatic
    fun requestAppReview(activity: Activity) {
        // Any exception, including one from obtaining the context or the review manager, is
        // printed and not rethrown.
        try {
            val context = AppContextHolder.context
            val manager = ReviewManagerFactory.create(context)
            val flow = manager.requestReviewFlow()
            // Once the review info is there, the review flow is shown over the activity.
            flow.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // When the request fails, nothing is shown and nothing is reported.
                    manager.launchReviewFlow(activity, task.result)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun startAppLockMonitor(fromUser: Boolean): Boolean {
        if (fromUser) {
            AppLockPrefs.settingsStore.encode("app_lock_enabled", true)
        }
        if (!AppLockPrefs.isAppLockEnabled()) {
            return false
        }
        if (AppLockManager.monitorStarted) {
            return true
        }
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

    @JvmStatic
    fun logSevere(message: String?) {
        logSevereTagged(getLogTag(), message)
    }

    @JvmStatic
    fun logSevere(tag: String?, message: String?) = logSevereTagged(tag, message)

    @JvmStatic
    fun logSevereTagged(tag: String?, message: String?) {
        if (!loggingEnabled || minLogLevel > 1) return
        // message.toString() turns a null message into the text null instead of throwing.
        android.util.Log.e(withTmmsPrefix(tag), message.toString())
        val listener = trackerListener
        if (listener != null) {
            (listener as LogTracker).log(Log.ERROR, withTmmsPrefix(tag), message.toString())
        }
    }

    @JvmStatic
    fun logNotice(message: String?) {
        logNoticeTagged(getLogTag(), message)
    }

    @JvmStatic
    fun logNotice(tag: String?, message: String?) = logNoticeTagged(tag, message)

    @JvmStatic
    fun logNoticeTagged(tag: String?, message: String?) {
        // Highest rank, so it is dropped only when minLogLevel is 5 or more; written with Log.e
        // and forwarded as ERROR.
        if (!loggingEnabled || minLogLevel > 4) return
        android.util.Log.e(withTmmsPrefix(tag), message.toString())
        val listener = trackerListener
        if (listener != null) {
            (listener as LogTracker).log(Log.ERROR, withTmmsPrefix(tag), message.toString())
        }
    }

    @JvmStatic
    fun logExceptionTagged(tag: String?, message: String?, throwable: Throwable?) {
        if (!loggingEnabled || minLogLevel > 4) return
        // The throwable reaches Logcat only; the tracker gets the tag and message at INFO.
        android.util.Log.e(withTmmsPrefix(tag), message.toString(), throwable)
        val listener = trackerListener
        if (listener != null) {
            (listener as LogTracker).log(Log.INFO, withTmmsPrefix(tag), message.toString())
        }
    }

    @JvmStatic
    fun logDiagnostic(message: String?) {
        logDiagnosticTagged(getLogTag(), message)
    }

    @JvmStatic
    fun logDiagnosticTagged(tag: String?, message: String?) {
        // Rank 2; written with Log.e and forwarded as ERROR.
        if (!loggingEnabled || minLogLevel > 2) return
        android.util.Log.e(withTmmsPrefix(tag), message.toString())
        val listener = trackerListener
        if (listener != null) {
            (listener as LogTracker).log(Log.ERROR, withTmmsPrefix(tag), message.toString())
        }
    }

    @JvmStatic
    fun updateAppLock(enabled: Boolean, fromUser: Boolean, pkgName: String, className: String, event: String?) {
        // Returns without waiting. With Dispatchers.Main.immediate the job starts at once when
        // already on the main thread and is posted to it otherwise.
        com.google.gson.internal.n_2.c().launch(
            Dispatchers.Main.immediate,
            block = UnlockResultJob(pkgName, className, enabled, fromUser, event, null)
        )
    }

    @JvmStatic
    fun refreshPackageLock(pkgName: String) {
        com.google.gson.internal.n_2.c().launch(Dispatchers.Main.immediate) {
            // Runs the package event for pkgName inside the launched coroutine.
            runPackageEventJob(pkgName)
        }
    }

    @JvmStatic
    fun logVerbose(message: String?) {
        logVerboseTagged(getLogTag(), message)
    }

    @JvmStatic
    fun logVerboseTagged(tag: String?, message: String?) {
        // Dropped whenever minLogLevel is above 0.
        if (!loggingEnabled || minLogLevel > 0) return
        android.util.Log.v(withTmmsPrefix(tag), message.toString())
        val listener = trackerListener
        if (listener != null) {
            (listener as LogTracker).log(Log.VERBOSE, withTmmsPrefix(tag), message.toString())
        }
    }

    @JvmStatic
    fun logWarning(message: String?) {
        logWarningTagged(getLogTag(), message)
    }

    @JvmStatic
    fun logWarningTagged(tag: String?, message: String?) {
        // Rank 3; written with Log.w and forwarded as WARN.
        if (!loggingEnabled || minLogLevel > 3) return
        android.util.Log.w(withTmmsPrefix(tag), message.toString())
        val listener = trackerListener
        if (listener != null) {
            (listener as LogTracker).log(Log.WARN, withTmmsPrefix(tag), message.toString())
        }
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        // Toggles only the master switch; minLogLevel still applies once logging is back on.
        loggingEnabled = enabled
    }

    @JvmStatic
    fun log(message: String?) {
        // log and error go to the severe level and trace to verbose, each taking its tag from the
        // caller's stack.
        logSevereTagged(getLogTag(), message)
    }

    @JvmStatic
    fun trace(message: String?) {
        logVerboseTagged(getLogTag(), message)
    }

    @JvmStatic
    fun logDebug(tag: String?, message: String?) {
        // The debug-style aliases pass the given tag on to the diagnostic level.
        logDiagnosticTagged(tag, message)
    }

    @JvmStatic
    fun logDebugTagged(tag: String?, message: String?) {
        logDiagnosticTagged(tag, message)
    }

    @JvmStatic
    fun debug(tag: String?, message: String?) {
        logDiagnosticTagged(tag, message)
    }

    @JvmStatic
    fun logInfo(message: String?) {
        // The info-style aliases go to the notice level, with or without a given tag.
        logNoticeTagged(getLogTag(), message)
    }

    @JvmStatic
    fun logInfoTagged(tag: String?, message: String?) {
        logNoticeTagged(tag, message)
    }

    @JvmStatic
    fun info(tag: String?, message: String?) {
        logNoticeTagged(tag, message)
    }

    @JvmStatic
    fun logWarn(message: String?) {
        // The warn aliases go to the warning level, and the verbose and finest aliases to verbose.
        logWarningTagged(getLogTag(), message)
    }

    @JvmStatic
    fun warn(tag: String?, message: String?) {
        logWarningTagged(tag, message)
    }

    @JvmStatic
    fun verbose(tag: String?, message: String?) {
        logVerboseTagged(tag, message)
    }

    @JvmStatic
    fun logFinestTagged(tag: String?, message: String?) {
        logVerboseTagged(tag, message)
    }

    @JvmStatic
    fun logError(tag: String?, message: String?) {
        // The tagged error aliases go straight to the severe level.
        logSevereTagged(tag, message)
    }

    @JvmStatic
    fun logErrorTagged(tag: String?, message: String?) {
        logSevereTagged(tag, message)
    }

    @JvmStatic
    fun error(message: String?) {
        logSevereTagged(getLogTag(), message)
    }
}
