/*
 * Walks a view tree to enable or disable every view in it at once.
 */
package util;

import android.view.View;
import android.view.ViewGroup;

/** View helpers of the pay guard's launcher cards. */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    /** Enables or disables a view group and every view inside it. */
    public static void setEnabledRecursively(ViewGroup group, boolean enabled) {
        group.setEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Nested groups recurse, so their own flag and every descendant change; leaf views are
            // set directly.
            if (child instanceof ViewGroup) {
                setEnabledRecursively((ViewGroup) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }
}
