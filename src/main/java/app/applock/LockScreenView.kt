package app.applock

import android.view.View

/**
 * A lock screen shown over a locked package: as an overlay window (AppLockScreenController) or as
 * the content of AppLockScreenActivity.
 */
interface LockScreenView {
    /** The view to show. */
    fun getView(): View

    /** The fingerprint view, while it is shown (before Android P). */
    fun getFingerprintView(): FingerprintView?

    /** Stops the lock screen's subscription and countdown. */
    fun clear()

    /** Shows the input of the lock type set (pattern, PIN or the account password). */
    fun refreshUnlockMode()

    /** Offers the fingerprint unlock where it can be used; [doAuth] starts it at once. */
    fun showFingerprint(doAuth: Boolean)
}
