/*
 * Drives a ValueAnimator from 0 to 1 and draws a filled circle whose radius follows it. On each
 * frame, progress is updated, the view is redrawn and the listener is told. Starting again cancels
 * any running animation first.
 */
package com.pelsavio.uicomponent

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import app.lockscreen.listeners.LockScreenLayoutHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import kotlin.math.hypot

/**
 * The splash screen's ripple: a circle of the brand colour grows from the centre until it covers
 * the screen. Each frame reports the progress (0 to 1) to the listener, which fades in the footer
 * and opens the next page.
 */
class MaskAnimationLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The colour is fixed when the view is built.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.start_primary)
    }
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun showRippleAnimation(listener: LockScreenLayoutHolder) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1200L
            // The growth starts and ends slowly.
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                // Schedules onDraw with the new progress.
                invalidate()
                listener.onSplashProgress(progress)
            }
            start()
        }
    }

    fun release() {
        // Listeners are removed before the cancel, so no frame reaches the listener after release;
        // progress keeps its last value.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn before the first frame.
        if (progress <= 0f) {
            return
        }
        val cx = width / 2f
        val cy = height / 2f
        // The radius grows to half the diagonal, which reaches the corners: on 1080x1920, cx 540
        // and cy 960 give about 1101.4 at progress 1 and 550.7 at 0.5.
        val radius = hypot(cx, cy) * progress
        canvas.drawCircle(cx, cy, radius, paint)
    }
}
