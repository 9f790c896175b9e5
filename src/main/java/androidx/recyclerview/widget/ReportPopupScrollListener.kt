/*
 * A scroll listener that acts only for caseId 1, where the owner must be a ReportBottomPopup;
 * other cases ignore scrolling.
 */
package androidx.recyclerview.widget

import app.reportpopup.ReportBottomPopup

/**
 * Scroll listeners by case. 1: the report page's bottom popup steps aside once the list is
 * scrolled to its end (so the last rows can be read) and comes back when the list scrolls up again.
 */
class ReportPopupScrollListener(private val owner: Any, private val caseId: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (caseId) {
            1 -> {
                val popup = owner as ReportBottomPopup
                // dy > 0 is a scroll toward the end, and canScrollVertically(1) returning false
                // means the end is reached. A dy of 0 matches neither branch and changes nothing.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    popup.setVisible(false)
                } else if (dy < 0) {
                    popup.showPopup()
                }
            }
        }
    }
}
