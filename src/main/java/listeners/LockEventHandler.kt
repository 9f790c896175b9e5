/*
 * Closes an activity when a lock event arrives: invoke serves event bus callbacks and closes on
 * any event, while onEvent filters package lock callbacks by package and class before closing.
 */
package listeners

import android.app.Activity
import app.lock4.PackageEventListener

/**
 * Lock outcomes for a screen, by [kind]:
 * - 0, 1 (the anti-theft lock screen, as an event handler): the device was unlocked (UnlockEvent)
 *   or its lock state changed (LockStateEvent): the lock screen closes.
 * - 1 (one of the app's own pages under the self lock, as a package listener): an unlock attempt
 *   on this page's lock screen failed or was left: the page closes.
 * - 2 (the app-lock holder screen of another app): the lock screen of its app is done either way:
 *   it closes.
 */
class LockEventHandler(private val activity: Activity, private val kind: Int) :
    PackageEventListener, (Any) -> Any? {

    /**
     * The event's contents are not read; any event delivered here closes the screen.
     */
    override fun invoke(event: Any): Any? {
        // Several events can arrive in a row; the isFinishing check keeps finish from being called
        // again once the screen is closing.
        if (!activity.isFinishing) {
            activity.finish()
        }
        // Returns Unit to meet the callback's nullable result type.
        return Unit
    }

    override fun onEvent(unlocked: Boolean, reset: Boolean, pkg: String, cls: String) {
        when (kind) {
            2 -> {
                // The package the holder screen is covering, from its launch intent; with no extra
                // the screen closes for an event from any package.
                val lockedPkg = activity.intent?.getStringExtra("_pkg_name")
                if (lockedPkg == null || lockedPkg == pkg) {
                    activity.finish()
                }
            }
            else -> {
                // An empty class name matches any page of this app; otherwise only this activity's
                // class does, e.g. an event naming another of the app's activities leaves this
                // page open.
                val ownPage = pkg == activity.packageName && (cls.isEmpty() || cls == activity.javaClass.name)
                // A successful unlock keeps the page open; only a failed or abandoned unlock
                // closes it.
                if (ownPage && !unlocked) {
                    activity.finish()
                }
            }
        }
    }
}
