/*
 * Receiver that calls resetAppStates on the given AppLockManager when system dialogs are closed by
 * the home or recent-apps key.
 */
package app.lock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Home or recent apps pressed: the apps unlocked so far are locked again the next time they come
 * to the front.
 */
class SystemDialogsReceiver(private val manager: AppLockManager) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) return
        // Any other reason, or a missing one, leaves the app states untouched.
        val reason = intent.getStringExtra("reason")
        if (reason == "homekey" || reason == "recentapps") {
            manager.resetAppStates()
        }
    }
}
