/*
 * Records the tap in analytics, then shows a one-button dialog whose text is the reset hint with
 * the account page address filled in.
 */
package listeners

import android.view.View
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity
import com.pelsavio.tmmssuite.service.ServiceUtil
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import dialog.AlertDialogBuilder

/**
 * "Forgot password" on the anti-theft lock screen: shows where the password can be reset (the
 * account page's address).
 */
class ForgetPasswordClickListener(private val activity: LockScreenActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The event is tracked before the dialog is built, so it is counted even if showing the
        // dialog fails.
        FireBaseTracker.getInstance(activity.applicationContext).trackLDPForgetPassword()
        // The hint string's format placeholder receives the address from ServiceUtil;
        // String.format uses the device's default locale.
        val message = String.format(activity.getString(R.string.forget_password_hint), ServiceUtil.getMyAccountUrl(activity, false))
        val builder = AlertDialogBuilder(activity)
        builder.setMessage(message)
        // OK only dismisses the dialog; the lock screen stays and nothing else happens.
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        // A new dialog is built on every tap.
        builder.create().show()
    }
}
