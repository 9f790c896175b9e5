/*
 * Snaps a RecyclerView to items that start a span group, measuring each item's distance to the
 * snap line as the strategy's offset minus its extra space. findSnapView picks the target at rest,
 * saves it in snapPosition and tells the listener. findTargetSnapPosition picks the fling target,
 * and PageSmoothScroller calls calculateDistanceToFinalSnap for the last move. The
 * OrientationHelper is built from the first layout manager seen and then reused.
 */
package app.recycler.snap

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import enums.OrdinalMapper
import net.welvavan.PlatformHelper
import strategy.BasicSnapStrategy
import kotlin.math.abs

class PageSnapHelper(
    val millisecondsPerInch: Float = 100f,
    val paddingOffset: Int = 0,
    val spanCount: Int = 1
) : SnapHelper() {
    /**
     * The strategy depends on OrdinalMapper.ordinal(2): 0 and 2 give BasicSnapStrategy with 0 and
     * 1, 1 gives PlatformHelper with paddingOffset, and any other value throws.
     */
    val snapStrategy: SnapOffsetProvider = when (OrdinalMapper.ordinal(2)) {
        0 -> BasicSnapStrategy(0)
        1 -> PlatformHelper(paddingOffset)
        2 -> BasicSnapStrategy(1)
        else -> throw NoWhenBranchMatchedException()
    }
    var orientationHelper: OrientationHelper? = null
    var recyclerView: RecyclerView? = null
    /**
     * This is the adapter position findSnapView chose last; it starts at 0 and gates the edge
     * shortcuts below.
     */
    var snapPosition = 0
    var listener: SnapPositionListener? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        view: View
    ): IntArray {
        val distance = IntArray(2)
        val orientation = getOrientationHelper(layoutManager)
        // Only the scrollable axis keeps the offset, so a horizontal list with offset 40 yields
        // [40, 0].
        val offset = snapStrategy.getOffset(view, orientation) - snapStrategy.getExtraSpace(orientation)
        distance[0] = if (layoutManager.canScrollHorizontally()) offset else 0
        distance[1] = if (layoutManager.canScrollVertically()) offset else 0
        return distance
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val orientation = getOrientationHelper(layoutManager)
        val lastPos = layoutManager.itemCount - 1
        if (layoutManager.childCount == 0) {
            return null
        }
        var closestDistance = Int.MAX_VALUE
        var closestView: View? = null
        var childPos = -1
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i)!!
            val currChildPos = layoutManager.getPosition(child)
            val distance =
                abs(snapStrategy.getOffset(child, orientation) - snapStrategy.getExtraSpace(orientation))
            // If the first item sits exactly at the start padding plus paddingOffset, it wins at
            // once, so a list scrolled to its start stays there.
            if (snapPosition != 0 && currChildPos == 0) {
                val startAfterPaddingOffset =
                    abs(getOrientationHelper(layoutManager).getDecoratedStart(child) - (getOrientationHelper(
                        layoutManager
                    ).startAfterPadding + paddingOffset)) == 0
                if (startAfterPaddingOffset) {
                    closestView = child
                    childPos = currChildPos
                    break
                }
            }
            // Likewise, the last item wins outright when its decorated end lies exactly on the end
            // padding.
            if (snapPosition != lastPos && currChildPos == lastPos) {
                val endAfterPaddingOffset =
                    abs(getOrientationHelper(layoutManager).getDecoratedStart(child) + getOrientationHelper(
                        layoutManager
                    ).getDecoratedMeasurement(child) - getOrientationHelper(layoutManager).endAfterPadding) == 0
                if (endAfterPaddingOffset) {
                    closestView = child
                    childPos = currChildPos
                    break
                }
            }
            // Only span starts compete. With spanCount 3 and distances 50, 10, 80, 120 for
            // positions 3 to 6, position 4 is skipped and 3 wins.
            if (currChildPos % spanCount == 0 && distance < closestDistance) {
                closestDistance = distance
                closestView = child
                childPos = currChildPos
            }
        }
        // If no child qualified, null is returned and neither snapPosition nor the listener
        // changes.
        if (childPos != -1) {
            snapPosition = childPos
        }
        if (listener != null && childPos != -1) {
            listener!!.onPositionChanged(childPos)
        }
        return closestView
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        val orientation = getOrientationHelper(layoutManager)
        // A positive velocity scans forward from 0; a zero or negative velocity scans backward
        // from the last position.
        val velocity = if (layoutManager.canScrollHorizontally()) velocityX else velocityY
        val lastPos = layoutManager.itemCount - 1
        val range = (if (velocity > 0) 0..lastPos else lastPos downTo 0) step 1
        val iterator = range.iterator()
        var closestPos = if (velocity > 0) 0 else lastPos
        while (iterator.hasNext()) {
            val currPos = iterator.nextInt()
            closestPos = currPos
            val currView = layoutManager.findViewByPosition(currPos) ?: continue
            val offset = snapStrategy.getOffset(currView, orientation) - snapStrategy.getExtraSpace(orientation)
            // The scan stops at the first attached view past the snap line. Unattached positions
            // still advance closestPos, so with no stop it ends at the last position visited.
            val reachedClosest = if (velocity > 0) offset > 0 else offset < 0
            if (reachedClosest) {
                break
            }
        }
        // Alignment goes on in the scan direction. With spanCount 2, a stop at 5 moves to 6 going
        // forward or to 4 going backward. If the iterator runs out, the unaligned position is
        // returned. An empty adapter gives 0 forward and -1 backward.
        if (closestPos % spanCount == 0) {
            return closestPos
        }
        // Continue from where the search stopped until a span start is reached
        while (iterator.hasNext()) {
            closestPos = iterator.nextInt()
            if (closestPos % spanCount == 0) {
                break
            }
        }
        return closestPos
    }

    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        // Returning null leaves flings without the animated snap; the layout manager must provide
        // scroll vectors and the helper must already be attached.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) return null
        val recyclerView = recyclerView ?: return null
        val context: Context = recyclerView.context
        return PageSmoothScroller(this, layoutManager, context)
    }

    fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // Horizontal wins when both axes scroll. Once cached, the helper is returned for any
        // layout manager, and a manager that scrolls neither way throws.
        return when {
            orientationHelper == null -> when {
                layoutManager.canScrollHorizontally() -> OrientationHelper.createHorizontalHelper(layoutManager).also {
                    orientationHelper = it
                }
                layoutManager.canScrollVertically() -> OrientationHelper.createVerticalHelper(layoutManager).also {
                    orientationHelper = it
                }
                else -> throw IllegalStateException("unknown orientation")
            }
            else -> orientationHelper!!
        }
    }
}
