/*
 * Window UI flag and dp size helpers for popup screens.
 */
package util

import android.app.Activity
import android.content.res.Resources
import android.view.View

/** Small window and size helpers. */
object UiUtils {
    /** Hides the navigation bar (immersive, sticky), so the popup fills the screen. */
    @JvmStatic
    fun hideSoftKeys(activity: Activity) {
        // An activity without a window is left alone.
        val decor = activity.window?.decorView ?: return
        // The flags are added to the current set so earlier ones stay; sticky immersive lets a
        // swipe show the bar briefly before it hides again.
        decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /** dp to whole pixels at the system density, rounded to nearest. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
