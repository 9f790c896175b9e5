package com.pelsavio.socialprivacyscanner.view

import android.content.DialogInterface

/**
 * Button listener of the plain notice dialogs (OK, cancel, not now): whatever its case [kind],
 * the button only closes the dialog. As a dismiss listener it does nothing more.
 */
open class DialogActionListener(val kind: Int) : DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface?) {
    }
}
