/*
 * Logs every lock state report, and only for a signed-in device queues a device-info update that
 * carries the new state to the console.
 */
package lock

import app.AppContextHolder
import app.Utils
import com.pelsavio.tmmssuite.service.NetworkJobManager

/** Tells the account's web console the device's lock state, through a device-info update. */
object LockReporter {
    @JvmStatic
    fun report(locked: Boolean, byUser: Boolean, byPush: Boolean, deviceAdmin: Boolean, signedIn: Boolean, reason: Int) {
        Utils.logNoticeTagged("LockReporter", "lock=$locked admin=$deviceAdmin signedIn=$signedIn reason=$reason")
        if (signedIn) {
            // The update runs through NetworkJobManager with false for both of its flags; when
            // signedIn is false, nothing goes out.
            NetworkJobManager.getInstance(AppContextHolder.context).startUpdateDeviceInfo(false, false)
        }
    }
}
