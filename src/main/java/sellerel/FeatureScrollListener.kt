/*
 * Fades cards and page-indicator dots in step with horizontal scrolling. On each scroll it
 * measures how far the first visible card has slid past the left edge, as a fraction of a width
 * taken from the guide view: endIndex at the second-to-last position and startIndex otherwise. It
 * uses that fraction to dim the first visible card and brighten the next one. It also fades the
 * indicator dot at the guide view's lastPosition out when scrolling forward, or in when scrolling
 * back.
 */
package sellerel

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.guide.ContentListAdapter
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideView
import kotlin.math.abs

class FeatureScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val adapter: ContentListAdapter,
    private val guideView: FeaturesGuideView
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleItem: View? = layoutManager.findViewByPosition(firstVisibleItemPosition)
        // When the first visible view is missing, left becomes -Int.MAX_VALUE. That gives a huge
        // offset, so the current card clamps to 0.5 alpha and the next card clamps to 1.
        val left = firstVisibleItem?.left ?: -Int.MAX_VALUE
        val lastVisibleItemPosition = adapter.itemCount - 2
        val offset = abs(
            if (firstVisibleItemPosition == lastVisibleItemPosition) left.toFloat() / (guideView.endIndex)
            else (left.toFloat() / (guideView.startIndex))
        )
        start_animate@ run {
            val currentView: View? = recyclerView.findViewHolderForAdapterPosition(
                firstVisibleItemPosition
            )?.itemView
            // For example, an offset of 0.4 gives the current card 0.8 alpha and the next card
            // 0.7, and both are kept within 0.5 to 1.
            currentView?.let {
                it.alpha =
                    (1 - offset * 0.5F).coerceIn(0.5F, 1F)
            }
            val nextView: View? =
                recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition + 1)?.itemView
            nextView?.let {
                it.alpha =
                    (1 - (1 - offset) * 0.5F).coerceIn(0.5F, 1F)
            }
        }
        start_animate@ run {
            val binding = guideView.binding
            val pos = guideView.lastPosition
            if (firstVisibleItemPosition == pos && left < 0 && dx > 0) {
                val indicatorViews = (binding.indicator as com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideIndicator).views
                // The size check skips any position that has no dot.
                val indicator: View? = if (pos < indicatorViews.size) indicatorViews[pos] else null
                if (indicator != null) {
                    indicator.alpha = (1 - offset).coerceIn(0F, 1F)
                }
            }
            val currentPos = guideView.lastPosition
            if (firstVisibleItemPosition == currentPos - 1 && left < 0 && dx < 0) {
                val indicatorViews = (binding.indicator as com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideIndicator).views
                val indicator: View? =
                    if (currentPos < indicatorViews.size) indicatorViews[currentPos] else null
                if (indicator != null) {
                    indicator.alpha = (offset).coerceIn(0F, 1F)
                }
            }
        }
    }
}
