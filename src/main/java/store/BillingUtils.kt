/*
 * Builds and shows a billing error dialog that cannot be cancelled, and whose only button closes
 * the calling activity.
 */
package store

import android.app.Activity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import dialog.AlertDialogBuilder

/** Billing dialogs shared by the purchase pages. */
object BillingUtils {
    /**
     * Google Play billing could not be reached (no store, or the connection failed): the user is
     * told so, and OK closes the purchase page.
     */
    @JvmStatic
    fun showBillingUnsupportedDialog(activity: Activity) {
        // Any exception while building or showing is printed and swallowed, and the activity stays
        // open.
        try {
            val builder = AlertDialogBuilder(activity)
            builder.setTitle(R.string.unable_contact_tm)
            builder.setMessage(R.string.in_app_billing_service_unreach_msg)
            // Back and outside taps cannot dismiss it, so OK is the only way out, and OK always
            // finishes the activity.
            builder.cancelable = false
            builder.setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                activity.finish()
            }
            builder.create().show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
