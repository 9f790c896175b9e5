package app.lock4

import app.lock.AppLockScreenController

/**
 * Unlocks the removed package once for each registered removal listener.
 */
internal suspend fun runPackageRemovalJob(packageName: String) {
    val list = SafetyManager.registeredListeners
    for (listener in SafetyManager.packageRemovalListeners) {
        AppLockScreenController.unlockPackage(packageName)
    }
}
