/*
 * Callback interface called by lockApp on every entry of LockListeners.unlockListeners, with the
 * package name passed through.
 */
package app.lock4

/**
 * Told when the lock screen of [pkgName] is left without unlocking (Back on the lock screen of one
 * of the app's own pages, or its holder going away): each listener closes what belongs to it.
 */
interface UnlockListener {
    fun finishIfMatch(pkgName: String)
}
