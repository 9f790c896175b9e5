/*
 * Reads platform dimension values by resource name at run time.
 */
package ui

import android.content.res.Resources

object ViewUtils {
    /** An "android" dimension in pixels (e.g. "status_bar_height"); 0 when it does not exist. */
    @JvmStatic
    fun getInternalDimensionSize(resources: Resources, name: String): Int {
        // getIdentifier returns 0 when no such resource exists, which yields the 0 result.
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
