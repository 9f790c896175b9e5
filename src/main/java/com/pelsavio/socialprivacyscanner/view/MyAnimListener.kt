/*
 * Implements every Animator.AnimatorListener callback as a no-op, so open subclasses override only
 * the callbacks they need.
 */
package com.pelsavio.socialprivacyscanner.view

import android.animation.Animator

open class MyAnimListener : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) = Unit

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationStart(animation: Animator) = Unit
}
