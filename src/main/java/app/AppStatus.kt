/*
 * The flag is read from ForegroundTracker on every access, and it is false while no tracker
 * exists.
 */
package app

import app.lifecycle.ForegroundTracker

/** Process-wide app state: whether one of the app's screens is in front. */
class AppStatus private constructor() {
    val inForeground: Boolean
        get() = ForegroundTracker.instance?.inForeground == true

    companion object {
        @JvmStatic
        val current = AppStatus()
    }
}
