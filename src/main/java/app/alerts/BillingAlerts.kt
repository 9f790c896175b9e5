/*
 * Each alert blocks the page until it is answered.
 */
package app.alerts

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The alerts of the purchase pages. */
object BillingAlerts {
    /** Google Play cannot sell the trial plan on this device; the alert closes the page. */
    @JvmStatic
    fun showOotBillingUnsupported(activity: Activity) {
        // A finishing activity can no longer host a dialog, so nothing is shown then.
        if (activity.isFinishing) {
            return
        }
        // Not cancelable, so back or an outside tap cannot leave the page open; only OK closes it.
        AlertDialog.Builder(activity)
            .setTitle(R.string.unable_to_continue)
            .setMessage(R.string.iap_not_supported)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the page finishes, so it is not left attached to
                // a closing window.
                activity.finish()
            }
            .setCancelable(false)
            .show()
    }
}
