/*
 * Sets a view's visibility and reports whether there was a view to set it on.
 */
package utils;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Sets the visibility; false when there is no view. */
    public static boolean setVisibility(int visibility, View view) {
        // A null view is skipped rather than throwing, and the caller learns of it from the false
        // result.
        if (view == null) {
            return false;
        }
        view.setVisibility(visibility);
        return true;
    }
}
