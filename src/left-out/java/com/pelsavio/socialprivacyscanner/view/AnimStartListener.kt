/*
 * On animation start, branches on the risk count: a nonzero count hands off to the controller to
 * show the recycler, while zero reveals the safe layout, safe message and rescan button and hides
 * the risk layout.
 */
package com.pelsavio.socialprivacyscanner.view

import android.animation.Animator
import android.view.View

class AnimStartListener(
    private val riskCount: Int,
    private val controller: PrivacyResultFragment.PrivacyResultAnimController,
    private val owner: PrivacyResultFragment
) :
    MyAnimListener() {
    override fun onAnimationStart(animation: Animator) {
        if (riskCount != 0) {
            controller.animShowRecycler()
        } else {
            // The running guard covers only the zero-risk branch, so the controller call runs even
            // after the fragment stops.
            if (!owner.isRunning) return
            owner.binding!!.safeLayout.setAlpha(1f)
            owner.binding!!.safeLayout.visibility = View.VISIBLE
            owner.binding!!.riskLayout.visibility = View.GONE
            owner.binding!!.safeMessage.visibility = View.VISIBLE
            owner.binding!!.rescanButton.visibility = View.VISIBLE
        }
    }
}
