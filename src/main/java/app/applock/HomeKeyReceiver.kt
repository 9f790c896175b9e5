/*
 * Closes the hidden lock activity without animation when the system reports that its dialogs are
 * closing because of the home key.
 */
package app.applock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelsavio.tmmssuite.applock.screen.AppLockHiddenActivity

class HomeKeyReceiver(
    private val activity: AppLockHiddenActivity
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // equals on a nullable receiver with ignoreCase false: a null intent or action gives
        // false, so nothing happens.
        if (intent?.action.equals(
                "android.intent.action.CLOSE_SYSTEM_DIALOGS",
                false
            )
        ) {
            val reason = intent?.getStringExtra("reason")
            // The hash comparison is only a quick filter; the string equality below decides.
            if (reason != null && reason.hashCode() == 1092716832) {
                if (reason == "homekey") {
                    activity.clearPkgOnDestroy = false
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                }
            }
        }
    }
}
