/*
 * Delegates to a new request-key listener on every tap, so this button and the request-key button
 * behave identically.
 */
package listeners

import android.view.View
import app.lockscreen.listeners.RequestSuperKeyClickListener
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity

/** "Send security key" on the anti-theft lock screen (same as the request-key button). */
class SendSecurityKeyClickListener(private val activity: LockScreenActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        RequestSuperKeyClickListener(activity).onClick(v)
    }
}
