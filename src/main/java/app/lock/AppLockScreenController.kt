/*
 * Puts up and takes down the lock screen for a foreground package, either as a view added through
 * WindowManager or as a separate Activity. PackageChangeTask calls onPackageEvent on the main
 * thread, and that method picks the route. lockByView keeps each overlay in lockScreens so that
 * unlockPackage and dismissAllScreens can remove it later. The companion init registers handlers
 * with LockListeners, among them LockStateListener kind 1 and PackageUnlockListener, both of which
 * end in unlockPackage. Neither lock route shows anything while host is null.
 */
package app.lock

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.WindowManager
import app.AppContextHolder
import app.Utils
import app.applock.LockScreenView
import app.broadcast.ControllerScopeHolder
import app.chatbot.AppLockRegistry
import app.config.AppPermissionUtils
import events.CoroutineScopes
import events.EventBus
import app.coroutine.LazyFactory
import actions.InstallCompleteAction
import app.license.LicenseUtils
import app.lock4.HostCallback
import app.lock4.LockListeners
import prefs.AppPrefs
import services.AppServiceLocator
import app.worker.A11yChangeInfo
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView

class AppLockScreenController {

    companion object {
        var host: HostCallback? = null
        /**
         * Holds one overlay per package name. An existing key makes lockByView skip adding a
         * second view, and unlockPackage and dismissAllScreens can remove only the overlays stored
         * here.
         */
        val lockScreens: HashMap<String, LockScreenView>
        val windowManager: Lazy<Any>
        val layoutParams: Lazy<Any>

        init {
            LockListeners.lockEventHandlers.add(LockEvent(1))
            LockListeners.unlockListeners.add(PackageUnlockListener())
            LockListeners.packageEventListeners.add(LockStateListener(1))
            LockListeners.lockScreenHandlers.add(LockScreenHandler())
            lockScreens = HashMap()
            windowManager = lazy(LazyFactory.windowManagerInit)
            layoutParams = lazy(LazyFactory.layoutParamsInit)
        }

        /**
         * Take down every lock-screen overlay currently in the window stack.
         */
        fun dismissAllScreens() {
            if (lockScreens.entries.size == 0) {
                return
            }
            for (entry in lockScreens.entries) {
                val screen = lockScreens[entry.key]
                // Each screen has its own try, so one failing removeView doesn't stop the rest.
                try {
                    if (screen != null) {
                        val fp = screen.getFingerprintView()
                        // Fingerprint listening is stopped before the view leaves the window.
                        if (fp != null) (fp as AppLockScreenFingerprintView).stopListening()
                    }
                    if (screen != null) {
                        (screen as LockScreenView).clear()
                        var wm = windowManager.value as WindowManager
                        wm.removeView(screen.getView())
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // The failed-attempt counter is reset to 0 only when host is set.
            if (host != null) {
                com.bumptech.glide.AttemptCounter.failedAttempts = 0
            }
            // The map is cleared even for screens whose removal threw, so they are no longer
            // tracked.
            lockScreens.clear()
        }

        fun isFlaggedPackage(event: A11yChangeInfo): Boolean {
            val pkg = event.packageName
            // For "_abc" the lookup is for "abc" in SelfLockManager.lockedPkgs.
            return pkg != null &&
                pkg.startsWith("_") &&
                SelfLockManager.lockedPkgs.contains(pkg.substring(1))
        }

        /**
         * Returns true if the overlay flag is set and the device is not one of the
         * listed models on which the overlay lock screen is not used.
         */
        fun isOverlayAllowed(isO: Boolean): Boolean {
            var allowed = false
            // With isO false the result is false. The first device is excluded only when both
            // manufacturer and model match exactly. Any empty or different value falls through to
            // the four isDevice checks, and a match on any of them also gives false.
            if (isO) {
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                allowed = if (TextUtils.isEmpty(manufacturer) ||
                    manufacturer != "FUJITSU TOSHIBA MOBILE COMMUNICATIONS LIMITED" ||
                    TextUtils.isEmpty(model) ||
                    model != "IS12F") {
                    !ControllerScopeHolder.isDevice("HUAWEI", "U8860") &&
                        !ControllerScopeHolder.isDevice("OPPO", "CPH1607") &&
                        !ControllerScopeHolder.isDevice("Sony", "G8232") &&
                        !ControllerScopeHolder.isDevice("samsung", "GT-N8010")
                } else {
                    false
                }
            }
            return allowed
        }

        /** Launches the standalone lock-screen Activity for the given package. */
        fun lockByActivity(pkgName: String, className: String) {
            // Nothing is stored in lockScreens on this route, so unlockPackage and
            // dismissAllScreens don't reach it.
            Utils.logNotice("applock---lock by activity: $pkgName")
            if (host != null) {
                val intent = Intent()
                val hostCtx = (host as AppLockRegistry).appContext
                intent.setClass(hostCtx, AppLockScreenActivity::class.java)
                // Lets the Activity start from the host's appContext even when that is not an
                // Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(1073741824)
                intent.putExtra("extra_pkg_name", pkgName)
                intent.putExtra("extra_class_name", className)
                intent.putExtra("extra_disable_fingerprint", false)
                hostCtx.startActivity(intent)
            }
        }

        /**
         * Shows the overlay lock screen for the given package.
         * Returns true on success, false if showing it failed.
         */
        fun lockByView(pkgName: String, className: String): Boolean {
            return try {
                Utils.logNotice("applock---lock by view: $pkgName")
                EventBus.post(AppServiceLocator.getEventBus(), InstallCompleteAction())
                EventBus.post(CoroutineScopes.getEventBus(), InstallCompleteAction())
                // A package that already has an overlay still returns true, without a new view.
                if (!lockScreens.containsKey(pkgName)) {
                    val hostCallback = host!!
                    val context = AppContextHolder.context!!
                    val view = (hostCallback as AppLockRegistry).createLockScreenView(context, pkgName, className)
                    (windowManager.value as WindowManager).addView(view.getView(), layoutParams.value as WindowManager.LayoutParams)
                    // Stored only after addView succeeded, so a failed add leaves no entry. Any
                    // exception, including host or context being null, yields false.
                    lockScreens.put(pkgName, view)
                    view.refreshUnlockMode()
                    view.showFingerprint(true)
                }
                true
            } catch (ex: Exception) {
                false
            }
        }

        /**
         * Decide whether to display the lock screen for an incoming accessibility event.
         * Returns false if nothing was locked or the overlay could not be shown.
         */
        @Synchronized
        fun onPackageEvent(event: A11yChangeInfo): Boolean {
            // While the "tmms_enter_sys_setting" preference is true and host is set, nothing is
            // locked.
            if (host != null && AppPrefs.prefs.getBoolean("tmms_enter_sys_setting", false)) {
                return false
            }
            val needLock = isFlaggedPackage(event)
            if (!needLock) {
                // Flagged packages skip the license and empty-name checks. All others need a host
                // whose license is not expired and a package name, so the pkg!! below can't fail.
                if (!(host != null && !LicenseUtils.isExpired((host as AppLockRegistry).appContext))) {
                    return false
                }
                if (event.packageName.isNullOrEmpty()) {
                    return false
                }
            }
            val pkg = event.packageName
            // From API 29 the system settings package always takes the Activity route.
            val isSettingsPkg = Build.VERSION.SDK_INT >= 29 &&
                "com.android.settings" == pkg
            // Example: an unflagged package, with overlay permission granted on a device not
            // listed, goes to lockByView. lockByActivity runs instead in these cases: there is no
            // host or no permission, the package is the settings package, or a flagged package is
            // on a device matching the isDevice check with an empty model. That route reports true
            // even when host is null.
            val useOverlay =
                isOverlayAllowed(host != null && AppPermissionUtils.canDrawOverlays((host as AppLockRegistry).appContext)) &&
                    !isSettingsPkg &&
                    (!ControllerScopeHolder.isDevice("samsung", "") || !needLock)
            return if (useOverlay) {
                val className = event.className
                lockByView(pkg!!, className ?: "")
            } else {
                val className = event.className
                lockByActivity(pkg!!, className ?: "")
                true
            }
        }

        /**
         * Shows the lock screen that one of the app's own pages asks for, through the registered
         * lock-screen handlers.
         */
        fun showLockScreen(request: A11yChangeInfo) {
            // Handlers run in registration order; init registers a LockScreenHandler.
            for (handler in LockListeners.lockScreenHandlers) {
                handler.show(request)
            }
        }

        /** Remove the overlay for the given package. */
        @Synchronized
        fun unlockPackage(pkgName: String) {
            // A "_"-prefixed name takes down every overlay, not just one.
            if (pkgName.startsWith("_")) {
                dismissAllScreens()
                return
            }
            // Packages locked through the Activity route have no entry and are left alone.
            if (lockScreens.containsKey(pkgName)) {
                try {
                    val screen = lockScreens[pkgName]
                    if (screen != null) {
                        try {
                            val fp = screen.getFingerprintView()
                            if (fp != null) (fp as AppLockScreenFingerprintView).stopListening()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    if (screen != null) {
                        (screen as LockScreenView).clear()
                        var wm = windowManager.value as WindowManager
                        wm.removeView(screen.getView())
                    }
                    val removed = lockScreens[pkgName]
                    removed?.clear()
                    lockScreens.remove(pkgName)
                    if (host != null) {
                        com.bumptech.glide.AttemptCounter.failedAttempts = 0
                    }
                } catch (ex: Exception) {
                    // swallow
                }
            }
        }
    }
}
