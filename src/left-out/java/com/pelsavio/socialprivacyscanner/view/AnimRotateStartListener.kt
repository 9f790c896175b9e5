/*
 * As its animation starts, starts the fragment's rotate animation and hides the safe layout,
 * unless the fragment has stopped running.
 */
package com.pelsavio.socialprivacyscanner.view

import android.animation.Animator
import android.view.View

class AnimRotateStartListener(private val owner: PrivacyResultFragment) : MyAnimListener() {
    override fun onAnimationStart(animation: Animator) {
        if (!owner.isRunning) return
        owner.mRotateAnim.start()
        owner.binding!!.safeLayout.visibility = View.GONE
    }
}
