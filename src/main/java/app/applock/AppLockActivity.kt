package app.applock

/**
 * A page of the app that hides its content while its own lock screen is up (SelfLockManager).
 */
interface AppLockActivity {
    /** Shows the page's content again: no lock screen covers it. */
    fun showLock()

    /** Hides the page's content behind its lock screen. */
    fun hideLock()
}
