/*
 * Callback interface fed by UnlockResultJob, which calls onEvent on every entry of
 * LockListeners.packageEventListeners for each attempt.
 */
package app.lock4

/**
 * Told of every unlock attempt: [unlocked] is the outcome, [reset] marks an unlock that reset the
 * lock (forgotten PIN or pattern), [pkg] and [cls] name the locked package ("_" + class name for
 * the app's own pages) and its activity.
 */
interface PackageEventListener {
    fun onEvent(unlocked: Boolean, reset: Boolean, pkg: String, cls: String)
}
