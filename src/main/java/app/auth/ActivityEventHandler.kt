/*
 * Maps one bus event to a reaction on the sign-in screen. Each handler is built with a kind, and
 * its invoke casts the event to that kind's type, so the kind must match the event it is
 * subscribed to. Every path first dismisses the progress indicator. The sign-in answer is handled
 * only when its token equals the screen's jobId, and answers to other requests are ignored.
 */
package app.auth

import androidx.appcompat.app.AlertDialog
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity

/**
 * The sign-in screen's reaction to the bus events it subscribes to, selected by [kind]:
 * 0 a token (single sign-on) or 1 the licence server's sign-in answer lead on to the next page
 * (an account whose licence may move to this device is first asked about the transfer);
 * 2 an error is shown and closes the screen; 3 a finished purchase closes it.
 */
class ActivityEventHandler(private val activity: AppAuthHandleActivity, private val kind: Int) : (Any) -> Unit {

    override fun invoke(event: Any) {
        when (kind) {
            0 -> {
                // The cast alone checks the event: a handler given another type throws
                // ClassCastException.
                event as TokenEvent
                activity.dismissProgress(true)
                activity.launchNextPage(0, false)
            }
            1 -> {
                val signIn = event as SignInEvent
                // Only the answer to this screen's own licence request counts.
                if (activity.jobId.isNullOrEmpty() || signIn.token != activity.jobId) {
                    return
                }
                activity.dismissProgress(true)
                // Nothing needs moving when the licence is already full or none is free to move,
                // so the next page opens directly. Otherwise the user decides on the transfer.
                if (signIn.alreadyActivated || !signIn.licenseAvailable) {
                    activity.launchNextPage(0, true)
                } else {
                    // Not cancelable, so the flow waits for OK or Cancel; each button hands the
                    // screen to a DialogClickListener of its own kind.
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.sso_transfer_license_msg)
                        .setPositiveButton(R.string.ok, DialogClickListener(activity, 1))
                        .setNegativeButton(R.string.cancel, DialogClickListener(activity, 0))
                        .setCancelable(false)
                        .show()
                }
            }
            2 -> {
                val error = event as ErrorInfo
                activity.dismissProgress(true)
                // The message is the server text, a blank line, then the error prefix and the code
                // joined without a space.
                AlertDialog.Builder(activity)
                    .setTitle(R.string.server_unavailable_title)
                    .setMessage(activity.getString(R.string.server_unavailable_msg) + "\n\n" + error.errorPrefix + error.code)
                    .setPositiveButton(R.string.ok, DialogClickListener(activity, 0))
                    .setCancelable(false)
                    .show()
            }
            else -> {
                // Every kind other than 0, 1 and 2 lands here and expects a PurchaseEvent.
                event as PurchaseEvent
                activity.finish()
            }
        }
    }
}
