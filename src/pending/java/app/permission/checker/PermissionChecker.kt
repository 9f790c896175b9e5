package app.permission.checker

import java.util.Timer

/**
 * Timers of the permission checks.
 */
object PermissionChecker {
    /** A timer on its own daemon thread, named for the check it runs. */
    @JvmStatic
    fun createTimer(name: String): Timer = Timer(name, true)
}
