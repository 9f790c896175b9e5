/*
 * Copies the animator's current value into the circle's progress on every frame and redraws the
 * circle. The animator must produce Float values, or the cast throws.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission

import android.animation.ValueAnimator
import com.pelsavio.tmmssuite.consumer.mitarix.ui.MitaRixColoredCircle

/**
 * Moves the "things to fix" circle's progress with its animator ([kind] 2).
 */
class DetectionHolder(private val circle: MitaRixColoredCircle, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        circle.progress = animation.animatedValue as Float
        circle.invalidate()
    }
}
