/*
 * Closes the intro-price popup's dialog and then its activity when a dialog button is pressed;
 * every kind value takes the same path, and the button index is not read.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.DialogInterface

class IntroPricePopDialogListener(
    private val activity: IntroPricePopActivity,
    private val kind: Int
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                dialogInterface.dismiss()
                activity.finish()
            }

            else -> {
                dialogInterface.dismiss()
                activity.finish()
            }
        }
    }
}
