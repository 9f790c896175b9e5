/*
 * Runs the two stages of handling a foreground change handed over by AppLockManager.deliver. Kind
 * 0 runs on the executor and drops packages for which MpaUtils.isInputMethod returns true, then
 * posts the rest to the main looper as kind 1. Kind 1 locks a package that has an appStates entry
 * and isn't in state 2, recording state 1 when a lock screen was shown. Otherwise it mostly
 * dismisses every overlay.
 */
package app.lock

import android.os.Handler
import android.os.Looper
import app.AppContextHolder
import app.chatbot.AppLockRegistry
import app.license.LicenseUtils
import app.lock4.AppLockPrefs
import app.worker.A11yChangeInfo
import app.worker.AppFlags
import com.pelsavio.mpa.MpaUtils

class PackageChangeTask(val data: A11yChangeInfo, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Exempt packages stop here; everything else is handled again as kind 1 on the main thread
                var skip = false
                try {
                    val ctx = AppContextHolder.context!!
                    skip = MpaUtils.isInputMethod(ctx, data.packageName, data.className, AppLockManager.exemptPackages)
                } catch (e: Exception) {
                    // a failed check counts as not exempt
                }
                if (!skip) {
                    Handler(Looper.getMainLooper()).post(PackageChangeTask(data, 1))
                }
            }

            else -> {
                // Locks the foreground package if needed, otherwise takes down the lock screens
                val pkg = data.packageName
                val cls = data.className
                val emptyPkg = pkg.isNullOrEmpty()

                // Any real foreground package other than the app's own turns self-lock back on.
                // The names "dismissed" and "none" and an empty name do not.
                if (!emptyPkg &&
                    pkg != "dismissed" &&
                    pkg != AppLockManager.host?.let { "com.pelsavio.tmmspersonal.jp.googleplayversion" } &&
                    pkg != "none"
                ) {
                    AppLockPrefs.setSelfLockDisabled(false)
                }

                // PayActivity is locked under the Wallet app's entry
                val isGoogleWallet = "com.google.android.gms.pay.main.PayActivity" == cls &&
                        AppLockManager.appStates.containsKey("com.google.android.apps.walletnfcrel")

                if (AppLockManager.appStates.containsKey(pkg) || isGoogleWallet) {
                    // Only state 2 skips locking; states 0, 1 and -1 all lead to onPackageEvent.
                    if (AppLockManager.getAppState(if (isGoogleWallet) "com.google.android.apps.walletnfcrel" else pkg) != 2 &&
                        !emptyPkg
                    ) {
                        val host = AppLockManager.host
                        // With no host or an expired license, the flag is recorded and
                        // monitorStarted cleared, so this happens once until the flag is set
                        // again. Locking still goes on.
                        if (!(host != null && !LicenseUtils.isExpired((host as AppLockRegistry).appContext)) &&
                            AppLockManager.monitorStarted
                        ) {
                            AppFlags.record("AppLockMonitorListener")
                            AppLockManager.monitorStarted = false
                        }

                        if (AppLockScreenController.onPackageEvent(data)) {
                            AppLockManager.setAppState(1, pkg!!)
                        }
                    }
                } else if (pkg != "dismissed" && pkg != "none") {
                    val whitelist = AppLockManager.whitelist
                    // Overlays stay up only when the whitelist contains pkg and the class is
                    // "none-acc". For example, a whitelisted package with any other class still
                    // dismisses them.
                    if (!(!whitelist.isEmpty() &&
                                pkg != null &&
                                whitelist.contains(pkg)) ||
                        cls != "none-acc"
                    ) {
                        AppLockScreenController.dismissAllScreens()
                    }
                }
            }
        }
    }
}
