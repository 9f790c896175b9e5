/*
 * Handles a click with one of four fixed actions chosen by the constructor's action value. One
 * hides itemView and stores a preference flag. The other three build and show dialogs using
 * itemView's context.
 */
package ui.actions

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.AppContextHolder
import app.debug.DebugCancelListener
import app.debug.DebugEvent
import app.debug.DebugInfoView
import events.CoroutineScopes
import events.EventBus
import app.oot.promotion.DismissHandler
import com.pelsavio.socialprivacyscanner.view.DialogClickListener
import preferences.AppPreferences
import com.pelsavio.tmmssuite.debug.ExtraControlDebug
import com.pelsavio.tmmssuite.service.PreferenceHelper

/**
 * Any action value other than 0, 1 or 2 takes the else branch.
 */
class ItemClickListener(val itemView: View, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // The view is hidden right away. The stored flag is what remains once this view is
            // gone.
            0 -> {
                itemView.visibility = View.GONE;
                AppPreferences.store.putBoolean("jaf_unavailable_tip_closed", true)
            }
            1 -> {
                // The event is posted before the dialog is built. The fetch interval is copied
                // into ExtraControlDebug's static field before the ExtraControlDebug view is
                // constructed.
                EventBus.post(CoroutineScopes.getEventBus(), DebugEvent())
                ExtraControlDebug.paymentFailureFetchInterval = PreferenceHelper.getInstance(AppContextHolder.context).fetchLicenseIntervalForPaymentFailure
                val builder = AlertDialog.Builder(itemView.context)
                val debugView = ExtraControlDebug(itemView.context)
                builder.setTitle(null)
                builder.setView(debugView)
                builder.setOnCancelListener(DebugCancelListener(0))
                builder.setOnDismissListener(DismissHandler(3))
                builder.create().show()
            }
            // Nothing is reset here. This branch only shows the dialog, with DialogClickListener
            // instances handling both buttons.
            2 -> {
                val ctx = itemView.context
                val builder = AlertDialog.Builder(ctx)
                builder.setTitle("Confirm")
                builder.setMessage("Are you sure to reset all configs to cloud value?")
                builder.setPositiveButton("OK", DialogClickListener(20))
                builder.setNegativeButton("Cancel", DialogClickListener(21))
                builder.setCancelable(true)
                builder.create().show()
            }
            else -> {
                // The dialog has only an OK button and can be cancelled. Its view is set after
                // create and before show.
                val dialog = AlertDialog.Builder(itemView.context).apply {
                    setPositiveButton(
                        "OK",
                        DialogClickListener(22)
                    )
                    setCancelable(true)
                }.create()
                val detailView = DebugInfoView(itemView.context)
                dialog.setView(detailView)
                dialog.show()
            }
        }
    }
}
