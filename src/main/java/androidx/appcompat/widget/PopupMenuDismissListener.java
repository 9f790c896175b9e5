/*
 * A popup dismiss listener that keeps its owner and does nothing when the window closes, so
 * dismissing has no side effect.
 */
package androidx.appcompat.widget;

import android.widget.PopupWindow;

/** Dismiss listener of a popup menu held by its owner; the owner has no dismiss callback to call. */
public final class PopupMenuDismissListener implements PopupWindow.OnDismissListener {

    public final Object owner;

    public PopupMenuDismissListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
    }
}
