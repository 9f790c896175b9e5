/*
 * Toggles the visibility of a card's selected icon around its show or hide animation, and is
 * paired with a CardAnimatorUpdateListener of the same mode. Repeat and cancel do nothing in
 * either mode, so a cancelled hide leaves the icon visible at whatever scale and alpha it had
 * reached.
 */
package sellerel

import android.animation.Animator
import android.view.View

// mode 0 hides the selected icon at the end, any other mode shows it at the start
class CardAnimatorListener(
    private val holder: FeatureCardViewHolder,
    private val mode: Int
) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
        when (mode) {
            0 -> {
            }
            else -> {
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                holder.selectedIcon.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (mode) {
            0 -> {
            }
            else -> {
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            0 -> {
            }
            else -> {
                holder.selectedIcon.visibility = View.VISIBLE
                // Alpha is reset because a hide animation fades it to 0 and leaves it there.
                holder.selectedIcon.alpha = 1F
            }
        }
    }
}
