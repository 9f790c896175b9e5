/*
 * Smooth-scrolls a RecyclerView so the target item ends where PageSnapHelper measures zero offset,
 * pacing the motion by the helper's milliseconds-per-inch value.
 */
package app.recycler.snap

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class PageSmoothScroller(
    val snapHelper: PageSnapHelper,
    private val layoutManager: RecyclerView.LayoutManager,
    context: Context,
) : LinearSmoothScroller(context) {
    override fun onTargetFound(
        view: View,
        state: RecyclerView.State,
        action: RecyclerView.SmoothScroller.Action,
    ) {
        val distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view)
        val dx = distance[0]
        val dy = distance[1]
        // The duration comes from the longer axis; a zero distance gives zero time, and no update
        // is made.
        val elapsedTime = calculateTimeForDeceleration(maxOf(abs(dx), abs(dy)))
        if (elapsedTime > 0) {
            action.update(dx, dy, elapsedTime, mDecelerateInterpolator)
        }
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // This gives milliseconds per pixel: the default 100 at 420 dpi is about 0.24.
        return snapHelper.millisecondsPerInch / displayMetrics.densityDpi
    }
}
