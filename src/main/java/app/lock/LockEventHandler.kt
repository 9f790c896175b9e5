/*
 * Reacts to a package event on the screen it wraps, with the kind number given at construction
 * choosing the reaction. Kinds 0 and 1 show the lock on an AppLockActivity. Kind 2 closes a hidden
 * lock activity without animation, and 3 closes a blank lock activity. Kind 4 closes the lock
 * screen for its own package with a result code, and any other kind tells a fingerprint view it
 * was unlocked. Each branch casts target, so a target of the wrong type for its kind throws.
 */
package app.lock

import android.app.Activity
import android.view.KeyEvent
import androidx.core.app.ComponentActivity
import app.applock.AppLockActivity
import app.lock4.PackageEventListener
import app.lock3.BoolHolder
import com.pelsavio.tmmssuite.applock.screen.AppLockHiddenActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockBlankActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView
import events.CoroutineScopes
import events.EventBus

class LockEventHandler(val target: KeyEvent.Callback, val kind: Int) : PackageEventListener {
    override fun onEvent(enabled: Boolean, changed: Boolean, pkgName: String, className: String) {
        when (kind) {
            0 -> {
                if (pkgName.startsWith("_")) {
                    // Only underscore names count, and they are checked without the underscore:
                    // "_com.x" looks up "com.x" in SelfLockManager.lockedPkgs.
                    if (pkgName.substring(1) in SelfLockManager.lockedPkgs && enabled) {
                        val activity = target as Activity
                        if (activity is AppLockActivity) {
                            activity.showLock()
                        }
                    }
                }
            }
            1 -> {
                if (pkgName.startsWith("_")) {
                    if (pkgName.substring(1) in SelfLockManager.lockedPkgs && enabled) {
                        val activity = target as ComponentActivity
                        if (activity is AppLockActivity) {
                            activity.showLock()
                        }
                    }
                }
            }
            2 -> {
                (target as AppLockHiddenActivity).apply {
                    // Set before finish() so the value is already in place when the activity is
                    // destroyed.
                    clearPkgOnDestroy = false
                    finish()
                    overridePendingTransition(0, 0)
                }
            }
            3 -> {
                if (enabled) {
                    (target as AppLockBlankActivity).finish()
                }
            }
            4 -> {
                if (enabled) {
                    (target as AppLockScreenActivity).apply {
                        // Only the lock screen whose "extra_pkg_name" extra equals this package
                        // reacts; lock screens opened for other packages stay open.
                        if (pkgName == intent.getStringExtra("extra_pkg_name")) {
                            setResult(if (enabled) 201 else 204)
                            EventBus.post(CoroutineScopes.getEventBus(), BoolHolder(enabled))
                            finish()
                        }
                    }
                }
            }
            else -> {
                if (enabled) {
                    (target as AppLockScreenFingerprintView).onUnlocked()
                }
            }
        }
    }
}
