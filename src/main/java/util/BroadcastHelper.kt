/*
 * Starts the activity for an intent action; when the device has no activity for it, only a stack
 * trace is printed.
 */
package util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/** Opens a screen by intent action (a system settings page); a device without it is logged only. */
object BroadcastHelper {
    @JvmStatic
    fun startAction(context: Context, action: String) {
        val intent = Intent(action)
        // Needed because the context may not be an activity, and starting an activity from outside
        // one requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
