/*
 * A process-wide singleton made of two plain collections that have no locking of their own.
 */
package alert

/**
 * What the notification fraud check remembers for this process: the apps whose notifications it
 * has already looked at, and the open alert group of each app with risky notifications.
 * Callers hold the lock (the observer, or [groups] itself) around each check and change.
 */
object NotificationCache {
    /**
     * A HashSet, so a package is stored once however often it is added.
     */
    @JvmField
    val notifiedPackages: MutableSet<String> = HashSet()

    @JvmField
    val groups: HashMap<String, AlertGroup> = HashMap()
}
