/*
 * Click handler for an AlertDialog's buttons. It runs the optional callback with the dialog,
 * dismisses the dialog and logs a tap event chosen by `action`. The callback always runs while the
 * dialog is still showing. Actions 0 and 1 log after dismissing, and the others log before. A null
 * callback skips straight to dismissing and logging.
 */
package app.callblock.ui

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class DialogButtonClickListener(
    private val callback: ((AlertDialog) -> Unit)?,
    private val dialog: AlertDialog,
    private val context: Context,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = context

        when (action) {
            0 -> {
                callback?.invoke(dialog)
                dialog.dismiss()
                FireBaseTracker.getInstance(context).trackCallblockTapCallScam()
            }

            1 -> {
                callback?.invoke(dialog)
                dialog.dismiss()
                FireBaseTracker.getInstance(context).trackCallblockTapContactDel()
            }

            2 -> {
                callback?.invoke(dialog)
                FireBaseTracker.getInstance(context).trackCallblockTapShortcutNotNow()
                dialog.dismiss()
            }

            else -> {
                callback?.invoke(dialog)
                FireBaseTracker.getInstance(context).trackCallblockTapAddShortcut()
                dialog.dismiss()
            }
        }
    }
}
