/*
 * On animation end, clears the fragment's animating flag and shows the privacy hint only when
 * risks exist and the stored setting allows it.
 */
package com.pelsavio.socialprivacyscanner.view

import android.animation.Animator
import android.view.View
import com.pelsavio.socialprivacyscanner.util.SocialPrivacyKV

class AnimCheckFinishListener(private val owner: PrivacyResultFragment) : MyAnimListener() {
    override fun onAnimationEnd(animation: Animator) {
        // Does nothing after the fragment stops running.
        if (!owner.isRunning) return
        owner.mIsAnim = false
        if (!owner.presenter.getRiskList().isEmpty() && SocialPrivacyKV.shouldShowPrivacyHint()) {
            owner.binding!!.privacyHint.visibility = View.VISIBLE
        } else {
            owner.binding!!.privacyHint.visibility = View.GONE
        }
    }
}
