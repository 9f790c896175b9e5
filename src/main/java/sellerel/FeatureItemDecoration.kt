/*
 * Spaces the cards along the list. Each card gets 10dp on its left, except the first card, which
 * gets 16dp. Only the card at itemCount - 1 gets 16dp on its right. itemCount is fixed at
 * construction, so it must match the adapter's size for the trailing margin to land on the last
 * card.
 */
package sellerel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.AppUtils
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideView

class FeatureItemDecoration(private val guideView: FeaturesGuideView, private val itemCount: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        val context = guideView.context
        outRect.left =
            if (position == 0) {
                AppUtils.dpToPx(context, 16F)
            } else {
                AppUtils.dpToPx(context, 10F)
            }
        if (position == itemCount - 1) {
            outRect.right = AppUtils.dpToPx(guideView.context, 16F)
        }
    }
}
