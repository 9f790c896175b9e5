/*
 * Click listener for AppAuthHandleActivity's dialogs that closes or redirects the activity
 * according to a fixed action code; TokenRequestCallback uses code 0 for its error dialog.
 */
package app.auth

import android.content.DialogInterface
import android.content.Intent
import com.pelsavio.tmmssuite.consumer.main.ui.TransferLicense
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import events.CoroutineScopes
import events.EventBus

internal class DialogClickListener(
    private val activity: AppAuthHandleActivity,
    private val clickAction: Int,
) : DialogInterface.OnClickListener {

    /**
     * clickAction picks the outcome: 0 closes progress and finishes, 1 opens the license transfer
     * screen, 2 posts a FinishEvent before finishing; any other value just finishes.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (clickAction) {
            0 -> {
                dialog.dismiss()
                activity.dismissProgress(true)
                activity.finish()
            }
            1 -> {
                dialog.dismiss()
                // launchNextPage runs before the license transfer screen opens, and this branch
                // leaves the activity running.
                activity.launchNextPage(2, false)
                activity.startActivity(Intent(activity, TransferLicense::class.java))
            }
            2 -> {
                // The FinishEvent is posted on the CoroutineScopes event bus before the dialog
                // closes and the activity finishes.
                EventBus.post(CoroutineScopes.getEventBus(), FinishEvent())
                dialog.dismiss()
                activity.finish()
            }
            else -> {
                // Unknown codes finish without dismissing the dialog.
                activity.finish()
            }
        }
    }
}
