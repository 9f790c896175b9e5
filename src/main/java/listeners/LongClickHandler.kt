package listeners

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.debug.RemoteConfigInfo
import app.debug.RemoteConfigMenuHolder

/**
 * Dispatches long presses by kind: a remote config entry of the debug menu shows its value.
 * (The notification center rows handle their own long presses.)
 */
class LongClickHandler
(val kind: Int, val target: Any?, val data: Any?) :
    View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            else -> {
                val history = target as RemoteConfigMenuHolder
                val historyInfo = data as RemoteConfigInfo

                val builder = AlertDialog.Builder(history.container.context)
                // Edited values get a second title line marked "(edited)".
                builder.setTitle(if (historyInfo.isEdited) "${historyInfo.keyName}\n(edited)" else historyInfo.keyName)
                builder.setMessage(historyInfo.value)
                builder.setPositiveButton("OK", DialogInterface.OnClickListener { _, _ -> })
                builder.setCancelable(true)
                builder.create().show()
            }
        }
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }
}
