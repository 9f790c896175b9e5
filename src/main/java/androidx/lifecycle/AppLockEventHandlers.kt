/*
 * A singleton holding two bus handlers as function fields. v reloads every stored lock state on
 * any AppLockEvent. w decides whether a page of one fixed package that came to the front gets
 * locked.
 */
package androidx.lifecycle

import app.lock.AppLockManager
import app.lock.AppLockScreenController
import app.lock4.AppLockEvent
import app.lock4.ActivityNameWrapper
import app.worker.A11yChangeInfo

/**
 * The app lock's event handlers on the app's bus.
 */
object AppLockEventHandlers {
    /** AppLockEvent: the locked packages are read again from the store (AppLockManager). */
    @JvmField
    val v: (AppLockEvent) -> Unit = { AppLockManager.loadAppStates() }

    /**
     * ActivityNameWrapper: one of the app's pages came to the front while the app itself is a
     * locked app (SelfLockManager): it is locked like any locked app, unless already unlocked.
     */
    @JvmField
    val w: (ActivityNameWrapper) -> Unit = { event ->
        val pkg = "com.pelsavio.tmmspersonal.jp.googleplayversion"
        if (AppLockManager.getAppState(pkg) != 2 &&
            AppLockScreenController.onPackageEvent(A11yChangeInfo(pkg, event.activityName))) {
            // && short-circuits, so onPackageEvent runs only when the state is not 2. Only a true
            // answer from it sets state 1.
            AppLockManager.setAppState(1, pkg)
        }
    }
}
