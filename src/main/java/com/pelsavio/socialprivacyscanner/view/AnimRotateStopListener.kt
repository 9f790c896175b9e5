/*
 * When its animation ends, cancels the fragment's rotate animation, then calls setupUI with mode 5
 * for zero risks or mode 3 with the risk count.
 */
package com.pelsavio.socialprivacyscanner.view

import android.animation.Animator

class AnimRotateStopListener(private val owner: PrivacyResultFragment, private val riskCount: Int) :
    MyAnimListener() {
    override fun onAnimationEnd(animation: Animator) {
        owner.mRotateAnim.cancel()
        if (riskCount == 0) {
            owner.setupUI(5, 0)
        } else {
            owner.setupUI(3, riskCount)
        }
    }
}
