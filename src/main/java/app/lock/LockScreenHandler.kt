/*
 * Passes the request straight to AppLockScreenController.onPackageEvent and keeps no state of its
 * own.
 */
package app.lock

import app.worker.A11yChangeInfo

/**
 * Shows the lock screen that one of the app's own pages asks for (SelfLockManager).
 */
class LockScreenHandler {
    fun show(request: A11yChangeInfo) {
        AppLockScreenController.onPackageEvent(request)
    }
}
