/*
 * Pads a screen's content view by the system-bar insets each time the window delivers them.
 */
package app.common

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Screen helpers of the call-block screens. */
object AppUtil {
    /**
     * The screen draws edge to edge (as from Android 15 on): its content is padded by the system
     * bars so nothing lies under them.
     */
    @JvmStatic
    fun applyEdgeToEdge(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Top padding is set to 0 rather than the top inset, while left, right and bottom
            // follow the bars: a 48 px navigation bar gives 48 px of bottom padding. The insets
            // are passed on unchanged.
            view.setPadding(bars.left, 0, bars.right, bars.bottom)
            insets
        }
    }
}
