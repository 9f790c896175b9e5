/*
 * Updates a MitaRixColoredCircle on each frame of a ValueAnimator. The animated value sets the
 * circle's progress, the stroke width of its pendingPaint and the four edges of its fullBounds.
 * The edges are computed by a_2.j from the matching outerBounds and progressBounds edges. The view
 * is then invalidated so it redraws.
 */
package animation

import android.animation.ValueAnimator
import com.pelsavio.tmmssuite.consumer.mitarix.ui.MitaRixColoredCircle
import kotlinx.serialization.json.internal.a_2

class CircleAnimationUpdater(
    private val circle: MitaRixColoredCircle,
    private val progress: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast throws ClassCastException unless the animator produces Float values.
        val value = animation.animatedValue as Float

        // progress, driven by the animated value
        circle.progress = a_2.j(1f, progress, value, progress)

        // stroke: strokeWidth at 0, thinStrokeWidth at 1
        val paint = circle.pendingPaint
        // Worked example: with strokeWidth 12, thinStrokeWidth 4 and value 0.5, the width is 12 -
        // 8 * 0.5 = 8.
        paint.strokeWidth =
            circle.strokeWidth -
                    (circle.strokeWidth - circle.thinStrokeWidth) * value

        // bounds interpolation between progressBounds and outerBounds
        val full = circle.fullBounds
        val progressBounds = circle.progressBounds
        val outerBounds = circle.outerBounds

        full.left = a_2.j(outerBounds.left, progressBounds.left, value, progressBounds.left)
        full.top = a_2.j(outerBounds.top, progressBounds.top, value, progressBounds.top)
        full.right = a_2.j(outerBounds.right, progressBounds.right, value, progressBounds.right)
        full.bottom = a_2.j(outerBounds.bottom, progressBounds.bottom, value, progressBounds.bottom)

        // Without this the view keeps drawing the previous frame's state.
        circle.invalidate()
    }
}
