/*
 * For each lock-event handler whose type isn't 0, sets the package state to 0 and unlocks its lock
 * screen, so the package can be unlocked once per such handler.
 */
package app.lock4

import app.lock.AppLockManager
import app.lock.AppLockScreenController
import app.lock.LockEvent

internal suspend fun runPackageEventJob(packageName: String) {
    val list = LockListeners.lockEventHandlers
    for (event in list) {
        val type = (event as LockEvent).type
        when (type) {
            0 -> {
            }
            else -> {
                AppLockManager.setAppState(0, packageName)
                AppLockScreenController.unlockPackage(packageName)
            }
        }
    }
}
