/*
 * Closes the clicked dialog; neither kind nor the pressed button is read.
 */
package app.permission

import android.content.DialogInterface

/**
 * Dialog button that only closes the dialog.
 */
class DismissClickListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
