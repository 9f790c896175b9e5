package webblock

import android.content.DialogInterface
import com.pelsavio.tmmssuite.consumer.wtp.common.WtpBWListActivity

/**
 * The cancel button of the approved/blocked URL dialogs of WtpBWListActivity: action 0 is the add
 * dialog, 1 the edit dialog, which also forgets the entry being edited.
 */
class DialogButtonListener(val activity: WtpBWListActivity, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 1) {
            activity.selectedItem = null
        }
        dialog.dismiss()
    }
}
