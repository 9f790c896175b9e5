/*
 * Opens the emergency dialer from the lock screen when the lock screen's shared flag allows it,
 * and logs the error when the device has no such dialer.
 */
package listeners

import android.content.Intent
import android.view.View
import app.Utils
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity

/** "Emergency call" on the anti-theft lock screen: opens the emergency dialer. */
class EmergencyCallClickListener(private val activity: LockScreenActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // With the static flag off, the tap does nothing.
        if (!LockScreenActivity.emergencyCallEnabled) return
        val intent = Intent("com.android.phone.EmergencyDialer.DIAL")
        // NEW_TASK runs the dialer in its own task, and EXCLUDE_FROM_RECENTS keeps it out of the
        // recent apps list.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            Utils.logSevereTagged("LockScreenActivity", "no emergency dialer: $e")
        }
    }
}
