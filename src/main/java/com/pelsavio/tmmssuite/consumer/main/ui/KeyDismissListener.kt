/*
 * Reacts to dialog key events in a way chosen by kind, casting target to the type that kind needs.
 * Kinds 0 and 2 dismiss the dialog and notify their activity on SEARCH or BACK. Kind 1 passes the
 * dialog to a callback on BACK. Any other kind finishes a possibly null activity on BACK.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import kotlin.jvm.functions.Function1

class KeyDismissListener : DialogInterface.OnKeyListener {
    /**
     * Selects the branch in onKey. target must match it, because a wrong pairing fails with
     * ClassCastException only when a key arrives.
     */
    val kind: Int
    val target: Any?

    constructor(target: Any?, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    override fun onKey(
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        when(kind){
            0 -> {
                val act = target as PremiumFeaturesPurchaseActivity
               return if ((event.keyCode == KeyEvent.KEYCODE_SEARCH) || (event.keyCode == KeyEvent.KEYCODE_BACK)) {
                        dialog.dismiss()
                        act.returnToMainEntry()
                        true
                    } else
                        false
            }
            1 -> {
                val close = target as Function1<DialogInterface, Unit>
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    close.invoke(dialog)
                }
            }
            2 -> {
                val act = target as OOTPromotionActivity
                return if ((event.keyCode == KeyEvent.KEYCODE_SEARCH) || (event.keyCode == KeyEvent.KEYCODE_BACK)) {
                    dialog.dismiss()
                    act.onDialogBack()
                    true
                } else
                    false
            }
            else -> {
                val act = target as Activity?
                return if (keyCode == KeyEvent.KEYCODE_BACK) {
                    act?.finish()
                    true
                } else
                    false
            }
        }
        // Only the kind 1 branch falls through to here, so it reports false whether or not close
        // ran.
        return false
    }
}
