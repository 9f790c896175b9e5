/*
 * Reads bar heights in pixels, the action bar from the theme attribute and the status bar from the
 * platform's named dimension.
 */
package views

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/** Sizes of the system bars, read from the theme and the platform's dimensions. */
object ViewUtils {
    /** Height of the action bar from the activity's theme (actionBarSize), 0 when the theme has none. */
    @JvmStatic
    fun getActionBarHeight(activity: Activity): Int {
        val value = TypedValue()
        // With resolveRefs true, an attribute that points to another resource is followed to its
        // final value.
        return if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // The theme value is a packed dimension converted with this display's density, so 56
            // dp at density 3 gives 168 pixels.
            TypedValue.complexToDimensionPixelSize(value.data, activity.resources.displayMetrics)
        } else 0
    }

    /** A platform ("android") dimension by name, e.g. "status_bar_height"; 0 when there is none. */
    @JvmStatic
    fun getDimensionByName(resources: Resources, name: String): Int {
        // getIdentifier gives 0 when no such resource exists, hence the check for an id above 0.
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Gives 0 on a platform without the status_bar_height dimension.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = getDimensionByName(context.resources, "status_bar_height")
}
