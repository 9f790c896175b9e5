/*
 * Acts on a dialog dismissal according to mode. Mode 0 shows a long toast, using target as the
 * Context. Mode 1 saves the config values of target as a RemoteConfigDebugMenuView and clears
 * DebugMenuDialog.dialog. Any other mode forwards target and the dialog to
 * InAppUpdateHandlingActivity.onUpdateDialogDismissed. target must have the type its mode casts
 * to, or the cast throws at dismissal.
 */
package app.lock2

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import app.debug.DebugMenuDialog
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.debug.RemoteConfigDebugMenuView
import com.pelsavio.tmmssuite.inappupdate.InAppUpdateHandlingActivity
import debugconfig.RemoteConfigDebugStore

class DialogDismissListener(
    private val target: Any,
    private val mode: Int
) : DialogInterface.OnDismissListener {
    
    override fun onDismiss(dialog: DialogInterface) {
        when (mode) {
            0 -> Toast.makeText(target as Context, R.string.app_lock_unlock_by_correct_password, Toast.LENGTH_LONG).show()
            1 -> {
                val view = target as RemoteConfigDebugMenuView
                RemoteConfigDebugStore.save(view.configValues)
                DebugMenuDialog.dialog = null
            }
            else -> InAppUpdateHandlingActivity.onUpdateDialogDismissed(target as InAppUpdateHandlingActivity, dialog)
        }
    }
}
