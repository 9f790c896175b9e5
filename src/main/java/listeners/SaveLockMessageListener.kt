/*
 * Writes the edited lock screen message to the app preferences, then finishes the editor.
 */
package listeners

import android.view.View
import com.pelsavio.tmmssuite.consumer.antitheft.ui.EditLockMessage
import prefs.AppPrefs

/** Saves the message shown on the anti-theft lock screen and closes the editor. */
class SaveLockMessageListener(private val activity: EditLockMessage) : View.OnClickListener {
    override fun onClick(v: View) {
        // Spaces around the text are trimmed before saving, e.g. "  Call me " is stored as "Call
        // me".
        AppPrefs.setLockMessage(activity.messageEdit.text.toString().trim())
        activity.finish()
    }
}
