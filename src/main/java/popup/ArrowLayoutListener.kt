/*
 * Recomputes the arrow's left margin on every layout pass so the arrow stays centred on the
 * anchor, inside its parent.
 */
package popup

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Keeps a popup's arrow under (or over) the horizontal centre of the anchor view on every layout
 * pass. [mode] is the popup mode that registered it (0/1 setup guide, 3 chatbot and others); all
 * modes centre the arrow the same way.
 */
class ArrowLayoutListener(
    private val anchorView: View,
    private val arrowView: View,
    val mode: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val parent = arrowView.parent as? View ?: return
        if (arrowView.width == 0 || parent.width == 0) return
        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        val parentLocation = IntArray(2)
        parent.getLocationOnScreen(parentLocation)
        val anchorCenter = anchorLocation[0] + anchorView.width / 2
        // Screen positions cancel out. An anchor at 300 with width 100 has its centre at 350; with
        // the parent at 20 and an arrow 40 wide, left is 350 - 20 - 20 = 310, then clamped so the
        // arrow stays within the parent.
        var left = anchorCenter - parentLocation[0] - arrowView.width / 2
        left = left.coerceIn(0, (parent.width - arrowView.width).coerceAtLeast(0))
        val params = arrowView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // The params are set again only on a change, because setting them requests a new layout,
        // which would call this listener again.
        if (params.leftMargin != left) {
            params.leftMargin = left
            params.marginStart = left
            arrowView.layoutParams = params
        }
    }
}
