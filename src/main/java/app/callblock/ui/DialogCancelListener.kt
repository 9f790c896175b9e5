package app.callblock.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import app.config.AppUtils
import app.debug.DebugMenuDialog
import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection
import com.pelsavio.tmmssuite.consumer.main.ui.IntroPricePopActivity
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseActivity
import com.pelsavio.tmmssuite.consumer.uninstall.Uninstall
import com.pelsavio.tmmssuite.debug.RemoteConfigDebugMenuView
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import net.openid.appauth.AppAuthWebViewActivity
import events.CoroutineScopes
import android.app.Dialog as ProgressDialog2

/**
 * Cancel handler whose `target` type depends on `action`: a dialog callback, various activities, a
 * progress dialog or a debug view. A mismatched target throws ClassCastException when the dialog
 * is cancelled. Most cases close the progress UI and finish the activity, so cancelling a dialog
 * also leaves the screen behind it.
 */
class DialogCancelListener(
    private val target: Any?,
    private val action: Int
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {
        when (action) {
            0 -> {
                // The callback may be null, in which case cancelling does nothing. When present,
                // it receives the cancelled dialog, which must be an AlertDialog.
                val callback = target as ((AlertDialog) -> Unit)?
                callback?.invoke(dialogInterface as AlertDialog)
            }

            1 -> {
                val activity = target as ExtendProtection
                val tag = ExtendProtection.TAG
                activity.dismissProgress()
                activity.finish()
            }

            2 -> {
                val activity = target as IntroPricePopActivity
                val code = IntroPricePopActivity.requestCode
                activity.dismissProgressDialog()
                activity.finish()
            }

            3 -> {
                val activity = target as PurchaseActivity
                val code = PurchaseActivity.requestCode
                activity.dismissProgress()
                activity.finish()
            }

            4 -> {
                (target as ProgressDialog2).dismiss()
            }

            5 -> {
                val activity = target as Uninstall
                val code = Uninstall.requestCode
                activity.finish()
                // Called right after finish with 0 and 0, so the activity closes without an exit
                // animation.
                activity.overridePendingTransition(0, 0)
            }

            6 -> {
                val view = target as RemoteConfigDebugMenuView
                val dialog = DebugMenuDialog.dialog
                val bus = CoroutineScopes.getEventBus()

                // Cancels the view's coroutine scope so work started by the debug menu stops with
                // it. Clearing the static dialog reference then leaves it pointing at nothing.
                CoroutineScopes.cancel(
                    view.scope
                )

                DebugMenuDialog.dialog =
                    null
            }

            7 -> {
                val activity = target as AppAuthHandleActivity
                val isRunning =
                    AppAuthHandleActivity.isRunning
                activity.dismissProgress(true)
                activity.finish()
            }

            8 -> {
                // The only case where the target may be null; `finish` is then skipped.
                val activity = target as Activity?
                val code = AppUtils.requestCode
                activity?.finish()
            }

            else -> {
                val activity = target as AppAuthWebViewActivity
                val none = AppAuthWebViewActivity.NONE
                activity.dismissProgressDialog()
                activity.finish()
            }
        }
    }
}
