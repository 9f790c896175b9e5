package sellerel

import android.animation.ValueAnimator

// mode 0 animates the selected icon out (scale and fade), any other mode animates it in (scale)
class CardAnimatorUpdateListener(
    private val holder: FeatureCardViewHolder,
    private val mode: Int
) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                // The cast holds because the holder builds its animators with ofFloat; in mode 0
                // one 1 to 0 value drives scale and fade together.
                holder.selectedIcon.scaleX = animator.animatedValue as Float
                holder.selectedIcon.scaleY = animator.animatedValue as Float
                holder.selectedIcon.alpha = animator.animatedValue as Float
            }
            else -> {
                // Alpha is not animated here; CardAnimatorListener resets it to 1 at start.
                holder.selectedIcon.scaleX = animator.animatedValue as Float
                holder.selectedIcon.scaleY = animator.animatedValue as Float
            }
        }
    }
}
