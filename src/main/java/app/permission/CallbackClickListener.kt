/*
 * Closes the dialog first and then runs the given callback.
 */
package app.permission

import android.content.DialogInterface

/**
 * Dialog button of the permission rationales ([kind] 0 first ask, 1 ask again): closes the dialog
 * and goes on with the request.
 */
class CallbackClickListener(private val kind: Int, private val callback: (() -> Any?)?) : DialogInterface.OnClickListener {
    /**
     * kind is not read. A null callback only closes the dialog, and the callback's return value is
     * dropped.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        callback?.invoke()
    }
}
