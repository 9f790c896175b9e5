package com.pelsavio.tmmssuite.consumer.main.ui.permission

import android.animation.ValueAnimator
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity

/**
 * Pulses the concerns count of the "things to fix" screen with its animator ([kind] 1).
 */
class PulseUpdateListener(private val activity: MitaRixActivity, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.binding.mitaRixConcernsCountNum.alpha = animation.animatedValue as Float
    }
}
