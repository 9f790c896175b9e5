/*
 * Listens for the system's close-system-dialogs broadcast and clears both kinds of feedback
 * popups.
 */
package malicious.url.feedback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The home or recent apps key closes the malicious URL feedback popups. */
class CloseDialogsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other actions delivered to this receiver are ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
            PopupManager.dismissPopups()
            // Both popup sets are dismissed, so neither the feedback popups nor the thank-you
            // popups stay over the home screen or recent apps.
            PopupManager.dismissThanksPopups()
        }
    }
}
