/*
 * Makes the Back key on a dialog close both the dialog and the activity behind it, so the user is
 * not left on a bare screen.
 */
package listeners

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent

/** Back on a screen's wait dialog ([kind] 7: the Wi-Fi checker's): the dialog and the screen close. */
class DialogKeyListener(private val activity: Activity, private val kind: Int) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Other keys return false, so the dialog handles them as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        // Back is consumed on both key down and key up but acts only on up, so one press closes
        // the dialog and the screen once.
        if (event.action == KeyEvent.ACTION_UP) {
            dialog.dismiss()
            activity.finish()
        }
        return true
    }
}
