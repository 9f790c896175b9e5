/*
 * Finishes the lock activity it wraps once an app is unlocked, in one of two ways chosen by type.
 */
package app.applock

import androidx.fragment.app.FragmentActivity
import app.lock3.BoolHolder
import app.lock4.UnlockListener
import com.pelsavio.tmmssuite.applock.screen.AppLockHiddenActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenActivity
import events.CoroutineScopes
import events.EventBus

/**
 * type 0 expects activity to be an AppLockHiddenActivity and any other value an
 * AppLockScreenActivity; a mismatch fails the cast at run time.
 */
class AppLockActionHandler(
    private val activity: FragmentActivity,
    private val type: Int
) : UnlockListener {

    override fun finishIfMatch(pkgName: String) {
        when (type) {
            0 -> {
                (activity as AppLockHiddenActivity).apply {
                    // Set before finish() so the flag is already false when the activity is torn
                    // down.
                    clearPkgOnDestroy = false
                    finish()
                    // Zero for both animations closes the screen with no transition.
                    overridePendingTransition(0, 0)
                }
            }
            else -> {
                (activity as AppLockScreenActivity).apply {
                    val extraPkg = intent.getStringExtra("extra_pkg_name")
                    // Only the package this screen was opened for closes it; a different package
                    // or a missing extra leaves it open.
                    if (pkgName == extraPkg) {
                        setResult(204)
                        EventBus.post(CoroutineScopes.getEventBus(), BoolHolder(false))
                        finish()
                        overridePendingTransition(0, 0)
                    }
                }
            }
        }
    }
}
