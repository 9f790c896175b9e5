/*
 * Shared sets of package names, each wrapped by Collections.synchronizedSet. Single adds and
 * removes are thread-safe, but iterating a set still needs a lock on it.
 */
package app.task2

import java.util.Collections

/**
 * Process-wide state of the real-time scan: apps already alerted on (and which of them were
 * PUAs), and whether the pay guard's app cards must refresh after an app was trusted or
 * untrusted.
 */
object AppStateHolder {
    /** Packages the real-time scan has raised an alert for. */
    @JvmField
    val alertedPackages: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Packages alerted on as potentially unwanted apps. */
    @JvmField
    val puaPackages: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Packages the user trusted (approved) from an alert or the scan details. */
    @JvmField
    val trustedPackages: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** The pay guard launcher's cards show stale trust state. */
    @JvmField
    var needsRefresh = false

    @JvmStatic
    fun approve(packageName: String?) {
        // Null or empty names are ignored and leave needsRefresh alone.
        if (packageName.isNullOrEmpty()) return
        trustedPackages.add(packageName)
        // Trusting moves the package out of both alert sets, so it no longer counts as alerted.
        alertedPackages.remove(packageName)
        puaPackages.remove(packageName)
        needsRefresh = true
    }

    @JvmStatic
    fun onAppTrusted(packageName: String?) = approve(packageName)

    @JvmStatic
    fun onAppUntrusted(packageName: String?) {
        if (packageName.isNullOrEmpty()) return
        // Untrusting only drops the trust; the package does not return to the alert sets.
        trustedPackages.remove(packageName)
        needsRefresh = true
    }
}
