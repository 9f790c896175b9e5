/*
 * Key listener for the intro-price dialog. A back or search key dismisses the dialog and finishes
 * IntroPricePopActivity, and the event is reported as consumed. Other keys pass through, and both
 * type values take the same path.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.DialogInterface
import android.view.KeyEvent

class IntroPriceKeyListener(
    val activity: IntroPricePopActivity,
    val type: Int
) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean = when (type) {
        0 -> handleKeyEvent(dialog, event)
        else -> handleKeyEvent(dialog, event)
    }

    private fun handleKeyEvent(dialog: DialogInterface, event: KeyEvent): Boolean {
        val isSearchOrBack = event.keyCode == KeyEvent.KEYCODE_SEARCH || event.keyCode == KeyEvent.KEYCODE_BACK
        if (isSearchOrBack) {
            dialog.dismiss()
            activity.finish()
        }
        return isSearchOrBack
    }
}
