package app.lock

/**
 * A home-key handler of the app lock (Utils.refreshPackageLock): type 0 leaves the package as it
 * is, any other type locks it again and takes its lock screen down.
 */
class LockEvent(val type: Int)
