package listeners

import android.content.DialogInterface

/** An "OK" that only closes its dialog (kind 0: no network, 1: empty device name). */
class DialogButtonListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
