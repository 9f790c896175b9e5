/*
 * Runs once after layout. It then sets the grid's bottom padding to the cover's height when the
 * cover is visible, or to 0 otherwise; a visible 120 px cover gives 120 px.
 */
package app.ui.listeners

import android.view.View
import android.view.ViewTreeObserver

/**
 * Once the app lock page is laid out, keeps the last row of apps clear of what lies over the grid:
 * kind 0 the first-visit hint popup, kind 1 the permission alert bar.
 */
class AppLockLayoutListener(
    private val fragment: AppLockFragment,
    private val observer: ViewTreeObserver,
    private val kind: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removing itself makes the listener one-shot, and a dead observer would throw on removal.
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        }
        val binding = fragment.binding ?: return
        val cover = if (kind == 0) binding.footerPopup.layoutPopup else binding.permissionAlert.layoutAlert
        val grid = binding.gvApps
        val bottom = if (cover.visibility == View.VISIBLE) cover.height else 0
        grid.setPadding(grid.paddingLeft, grid.paddingTop, grid.paddingRight, bottom)
    }
}
