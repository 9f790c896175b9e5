/*
 * When its animation starts, makes the checking layout and checking hint visible, provided the
 * owning fragment is still running.
 */
package com.pelsavio.socialprivacyscanner.view

import android.animation.Animator
import android.view.View

class CheckingStartListener(private val owner: PrivacyResultFragment) : MyAnimListener() {
    override fun onAnimationStart(animation: Animator) {
        if (!owner.isRunning) return
        owner.binding!!.checkingLayout.visibility = View.VISIBLE
        owner.binding!!.checkingHint.visibility = View.VISIBLE
    }
}
