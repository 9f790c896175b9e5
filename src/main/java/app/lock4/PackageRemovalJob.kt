package app.lock4

import app.lock.AppLockScreenController
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Unlocks the removed package once for each registered removal listener.
 */
internal suspend fun runPackageRemovalJob(packageName: String) {
    val list = LockListeners.unlockListeners
    for (listener in LockListeners.unlockListeners) {
        AppLockScreenController.unlockPackage(packageName)
    }
}

/**
 * AppLockHiddenActivity went away without being closed by an unlock: the lock screen of its
 * package comes down.
 */
class PackageRemovalJob(val packageName: String, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runPackageRemovalJob(packageName)
    }
}
