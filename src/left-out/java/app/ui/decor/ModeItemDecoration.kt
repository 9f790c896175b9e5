/*
 * Sets item offsets and drawing for a RecyclerView, chosen by the mode and host given at
 * construction. Mode 1 only changes offsets and reads the SKU count from the host as a
 * PurchaseActivity. Mode 0 only changes drawing: it casts the host to DragItemRecyclerView and
 * calls drawDragOverlay after the default drawing. Other modes use the inherited behaviour.
 */
package app.ui.decor

import android.graphics.Canvas
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.AppUtils
import com.pelsavio.tmmssuite.common.widgets.draglistview.DragItemRecyclerView
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseActivity

class ModeItemDecoration(
    val host: KeyEvent.Callback,
    val mode: Int,
) : RecyclerView.ItemDecoration() {

    // Only reads the dragged item's id; nothing is drawn.
    fun drawDragOverlay(canvas: Canvas, view: RecyclerView) {
        (host as DragItemRecyclerView).dragItemHelper?.let { dragItemHelper ->
            val itemId = dragItemHelper.dragItemId
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        child: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        when (mode) {
            1 -> {
                val index = parent.getChildLayoutPosition(child)
                // The first position gets 20dp on the left and every later one gets 12dp, so index
                // 0 gets 20dp and index 3 gets 12dp.
                outRect.left = if (index == 0) AppUtils.dpToPx(20f) else AppUtils.dpToPx(12f)
                // Only the last SKU gets a 20dp right edge; with 3 SKUs that is index 2, and the
                // other items keep the right offset they came in with.
                if (index == (host as PurchaseActivity).presenter.skuList.size - 1) {
                    outRect.right = AppUtils.dpToPx(20f)
                }
            }
            else -> super.getItemOffsets(outRect, child, parent, state)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        when (mode) {
            0 -> {
                // This calls the two-argument onDraw inherited from ItemDecoration, not this
                // override, so it does not recurse.
                onDraw(canvas, parent)
                val dragView = host as DragItemRecyclerView
                drawDragOverlay(canvas, parent)
            }
            else -> onDraw(canvas, parent)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        when (mode) {
            0 -> {
                super.onDrawOver(canvas, parent, state)
                val dragView = host as DragItemRecyclerView
                drawDragOverlay(canvas, parent)
            }
            else -> super.onDrawOver(canvas, parent, state)
        }
    }
}
