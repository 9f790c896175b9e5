/*
 * Keeps a popup window pinned to an anchor view. Each update call recomputes the vertical position
 * from the anchor's on-screen location, placing the content below the anchor when direction is 1
 * and above it otherwise.
 */
package popup

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.AppContextHolder
import app.config.AppUtils

/**
 * 用于调整弹窗的显示
 */
class AnchoredPopup(
        val anchorView: View, val minY: Int, view: View, width: Int
) : PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, false) {

    val maxY = AppUtils.getScreenHeight(AppContextHolder.context!!)
    var direction = 1

    override fun update(x: Int, y: Int, width: Int, height: Int, force: Boolean) {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        var finalY = location[1] + anchorView.measuredHeight
        // 保证显示符合条件
        if (direction == 1) {
            // The top edge must lie in minY..(screen height − content height), e.g. 100..1700 for
            // a 2000 px screen and 300 px content; outside that range the content is hidden and
            // the window is not moved.
            if (finalY in minY..(maxY - contentView.measuredHeight)) {
                contentView.visibility = View.VISIBLE
                super.update(x, finalY, width, height, force)
            } else {
                contentView.visibility = View.GONE
            }
            return
        }
        finalY = location[1] - contentView.measuredHeight
        if (finalY in minY..(maxY - contentView.measuredHeight)) {
            contentView.visibility = View.VISIBLE
            super.update(x, finalY, width, height, force)
        } else {
            contentView.visibility = View.GONE
        }
    }

}
