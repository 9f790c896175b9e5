/*
 * Called on every animation frame; it finishes the owner once the fraction reaches 1.
 */
package app.anim

import android.animation.ValueAnimator
import android.app.Activity

/**
 * Follows the permission onboarding's completion animation ([kind] 1) and closes the screen when
 * it ends.
 */
class AnimatorUpdateHandler(
    private val kind: Int,
    private val owner: Any?,
    private val animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Only an Activity owner is closed; a null owner or another type is ignored.
        if (animation.animatedFraction >= 1f) {
            (owner as? Activity)?.finish()
        }
    }
}
