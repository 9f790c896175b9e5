/*
 * Forwards the tap to the shared send-file listener, built anew for each tap, so both buttons act
 * the same.
 */
package listeners

import android.view.View
import app.lockscreen.listeners.SendFileClickListener
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity

/** "Report a problem" on the anti-theft lock screen: sends the support file (logs). */
class ReportBugClickListener(private val activity: LockScreenActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        SendFileClickListener(activity).onClick(v)
    }
}
