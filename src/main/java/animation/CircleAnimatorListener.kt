/*
 * Reacts to the lifecycle of an animator that drives a MitaRixColoredCircle, with kind choosing
 * the behaviour. Kind 0 shows the full circle only while the animation runs. Any other kind snaps
 * progress to targetProgress on end or cancel. On end, both kinds pass notifyPending to the
 * progress listener and then clear it, so a pending notification is delivered once.
 */
package animation

import android.animation.Animator
import com.pelsavio.tmmssuite.consumer.mitarix.ui.MitaRixColoredCircle

class CircleAnimatorListener(
    private val circle: MitaRixColoredCircle,
    private val kind: Int
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
        when(kind){
            0->{}
            else->{}
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when(kind){
            0->{
                circle.showFullCircle = false
                circle.progressListener?.onProgressFinished(circle.notifyPending)
                circle.notifyPending = false
            }
            else->{
                circle.progress = circle.targetProgress
                circle.invalidate()
                circle.progressListener?.onProgressFinished(circle.notifyPending)
                circle.notifyPending = false
            }
        }
    }

    /**
     * Cancel neither notifies the listener nor clears notifyPending; Android's Animator follows a
     * cancel with onAnimationEnd, which does both.
     */
    override fun onAnimationCancel(animation: Animator) {
        when(kind){
            0->{
                circle.showFullCircle = false
            }
            else->{
                circle.progress = circle.targetProgress
                circle.invalidate()
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when(kind){
            0->{circle.showFullCircle = true}
            else->{}
        }
    }
}
