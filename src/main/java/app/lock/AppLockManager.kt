/*
 * Keeps the per-package lock state of the app lock and filters accessibility changes before any
 * locking work starts. The init block registers listeners with LockListeners and the event bus,
 * registers receivers for closing system dialogs and for package add/remove broadcasts, and fills
 * appStates in a coroutine. deliver drops repeated changes for packages already in state 1 or 2.
 * It hands the rest to a ten-thread pool as PackageChangeTask kind 0. The shown callers write
 * state 0 on load and reset, 1 when a lock screen was shown, and 2 after an unlock.
 */
package app.lock

import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.AppLockEventHandlers
import app.AppContextHolder
import app.Utils
import broadcast.BroadcastHelper
import events.CoroutineScopes
import events.EventBus
import app.lock4.AppLockEvent
import app.lock4.AppLockPrefs
import app.lock4.HostCallback
import app.lock4.LockListeners
import navigation.ActivityNavigator
import app.worker.A11yChangeInfo
import app.worker.ResultCallback
import com.pelsavio.tmmssuite.applock.AppLockPackageReceiver
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.launch

object AppLockManager : ResultCallback {

    var host: HostCallback? = null
    var monitorStarted: Boolean = false
    var lastEvent: A11yChangeInfo? = null
    /**
     * Keyed by package name, and each value is a HashMap holding "app_lock_state".
     * PackageChangeTask treats having a key as being a locked package.
     */
    val appStates: HashMap<String?, Any?> = HashMap()
    val exemptPackages: HashMap<String, Boolean>
    val whitelist: CopyOnWriteArrayList<String>
    val executor: ExecutorService

    init {
        val map = HashMap<String, Boolean>()
        map["com.sec.android.inputmethod"] = true
        exemptPackages = map
        val closeDialogsReceiver = SystemDialogsReceiver(this)
        whitelist = CopyOnWriteArrayList()
        // Runs asynchronously, so appStates can still be empty when the first changes arrive.
        com.google.gson.internal.n_2.c().launch { loadAppStates() }
        LockListeners.packageEventListeners.add(LockStateListener(0))
        EventBus.subscribe(CoroutineScopes.getEventBus(), job = null, eventType = AppLockEvent::class.java, handler = AppLockEventHandlers.v)
        LockListeners.lockEventHandlers.add(LockEvent(0))
        // From API 33 the dialog receiver is registered through BroadcastHelper, and below it
        // straight on the context. With no context set, nothing is registered.
        if (Build.VERSION.SDK_INT >= 33) {
            val context = AppContextHolder.context
            if (context != null) {
                BroadcastHelper.registerReceiver(context, closeDialogsReceiver, IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
            }
        } else {
            val context = AppContextHolder.context
            context?.registerReceiver(closeDialogsReceiver, IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
        }
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PACKAGE_ADDED")
        filter.addAction("android.intent.action.PACKAGE_REMOVED")
        filter.addCategory("android.intent.category.DEFAULT")
        // Package added/removed broadcasts carry a package: data URI, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package")
        AppContextHolder.context?.registerReceiver(AppLockPackageReceiver(), filter)
        executor = Executors.newFixedThreadPool(10)
    }

    override fun cancel() {
    }

    fun refreshMonitorState() {
        if (host != null) {
            val on = AppLockPrefs.isAppLockEnabled() && appStates
                .containsKey("com.pelsavio.tmmspersonal.jp.googleplayversion")
            SelfLockManager.enabled = on
        }
    }

    /**
     * Returns 0 when pkg has no entry. Returns -1 when the entry isn't a map or its
     * "app_lock_state" is missing, since casting null to Int throws.
     */
    fun getAppState(pkg: String?): Int {
        try {
            var result: Int
            if (appStates.get(pkg) != null) {
                val s = appStates.get(pkg) as HashMap<String, Any>
                result = s.get("app_lock_state") as Int
            } else {
                result = 0
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * Gives every locked package of the store an entry in appStates (state 0), so that it is
     * locked the next time it comes to the front.
     */
    fun loadAppStates() {
        val keys = AppLockPrefs.lockedAppsStore.allKeys() ?: return
        for (pkg in keys) {
            // Existing entries are skipped, so a reload keeps their current state.
            if (!appStates.containsKey(pkg)) {
                Utils.initPackageState(mapOf("package_name" to pkg))
            }
        }
        refreshMonitorState()
    }

    fun resetAppStates() {
        try {
            for (entry in appStates) {
                (entry.value as HashMap<String, Any>).put("app_lock_state", 0)
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun setAppState(state: Int, pkgName: String) {
        try {
            if (appStates.containsKey(pkgName)) {
                val s = appStates.get(pkgName) as HashMap<String, Any>
                s.put("app_lock_state", state)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun deliver(change: A11yChangeInfo) {
        if (!ActivityNavigator.navigating) {
            val enabled = AppLockPrefs.isAppLockEnabled()
            val packageName = change.packageName
            // The change is ignored when app lock is off, or when host is set and the change is
            // for the app's own package. With host null the right side is null, so only a null
            // package name is ignored.
            val ignored = !enabled || packageName ==
                host?.let { "com.pelsavio.tmmspersonal.jp.googleplayversion" }

            var skip = true
            if (!ignored) {
                val state = getAppState(packageName)
                // Example: the same change arriving twice for a package in state 2 is skipped the
                // second time. A new change, or state 0 or -1, goes on to the pool.
                if (change != lastEvent || (state != 2 && state != 1)) {
                    skip = false
                }
            }
            lastEvent = change
            if (!skip) executor.submit(PackageChangeTask(change, 0)) // kind 0 runs the exemption check first
        } else {
            // While navigation is in progress the change is only parked, and lastEvent is not
            // updated.
            ActivityNavigator.pending = change
        }
    }
}
