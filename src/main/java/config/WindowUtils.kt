/*
 * Resizes and flags the window of a given activity; both functions do nothing when the activity
 * has no window.
 */
package config

import android.app.Activity
import android.view.ViewGroup
import android.view.WindowManager

/** Window set-up of the app's dialog-style activities (licence alert, password check). */
object WindowUtils {
    /** A floating card: 90% of the screen width, as tall as its content, dimmed behind. */
    @JvmStatic
    fun initWindow(activity: Activity) {
        val window = activity.window ?: return
        // Example: a 1080-pixel-wide screen gives 972 pixels; toInt truncates the float product
        // toward zero.
        val width = (activity.resources.displayMetrics.widthPixels * 0.9f).toInt()
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /** Lets the page show over the lock screen (the password check guards uninstalling). */
    @JvmStatic
    fun applyWindowFlags(activity: Activity) {
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    }
}
