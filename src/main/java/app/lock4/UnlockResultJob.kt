/*
 * Dispatch of unlock outcomes and lock-screen exits to the lists in LockListeners. Both loops walk
 * a snapshot of the list, so a listener that unregisters during the loop does not disturb it.
 */
package app.lock4

import app.Utils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Tells every unlock listener the outcome of an unlock attempt on the lock screen of [pkgName]
 * ([event] names the way it was made, for the log). Run on the main thread by Utils.updateAppLock.
 */
class UnlockResultJob(
    val pkgName: String,
    val className: String,
    val unlocked: Boolean,
    val reset: Boolean,
    val event: String?,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Logs first, then calls each listener in registration order with the same four values; a
     * listener that throws stops the rest.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Utils.logNoticeTagged("AppLock", "update $pkgName unlocked:$unlocked reset:$reset by $event")
        for (listener in LockListeners.packageEventListeners) {
            listener.onEvent(unlocked, reset, pkgName, className)
        }
    }
}

/**
 * The lock screen of one of the app's own pages was left with Back: the page and its lock screen
 * close.
 */
suspend fun lockApp(pkgName: String) {
    for (listener in LockListeners.unlockListeners) {
        listener.finishIfMatch(pkgName)
    }
}
