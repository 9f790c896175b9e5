/*
 * Replaces the dialog's default back handling with its own dismiss, which also finishes the editor
 * when kind is 1.
 */
package listeners

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Back on a dialog of the device name editor, by [kind]: 0 (no-network dialog) closes the dialog,
 * 1 (the wait dialog) closes it and the editor.
 */
class ActivityEventListener(private val activity: Activity, private val kind: Int) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only the release of the back key acts. Its press returns true, which consumes it, so the
        // default cancel never runs, while other keys return false and are handled as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
        dialog.dismiss()
        if (kind == 1) {
            activity.finish()
        }
        return true
    }
}
