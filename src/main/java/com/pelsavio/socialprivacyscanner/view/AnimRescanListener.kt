/*
 * Drives a rescan transition: at start it removes the recycler if risks exist; at end it calls
 * setupUI with mode 2 for zero risks, else mode 4 with the count.
 */
package com.pelsavio.socialprivacyscanner.view

import android.animation.Animator

class AnimRescanListener(
    private val riskCount: Int,
    private val controller: PrivacyResultFragment.PrivacyResultAnimController,
    private val owner: PrivacyResultFragment
) :
    MyAnimListener() {
    override fun onAnimationStart(animation: Animator) {
        if (riskCount != 0) controller.animRemoveRecycler()
    }

    override fun onAnimationEnd(animation: Animator) {
        if (riskCount == 0) {
            owner.setupUI(2, 0)
        } else {
            owner.setupUI(4, riskCount)
        }
    }
}
