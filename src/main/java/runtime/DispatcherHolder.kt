/*
 * A shared no-argument function that only writes one warning to the tagged log; calling it has no
 * other effect.
 */
package runtime

import app.Utils

/**
 * What the pre-install scan does after five cloud look-ups in a row have failed: the failure is
 * written to the app's log (the scan itself goes on, and shows the popup's error state).
 */
object DispatcherHolder {
    @JvmField
    val instance: () -> Unit = {
        Utils.logWarningTagged("Pre-Install-Scan", "five pre-install cloud look-ups in a row failed")
    }
}
