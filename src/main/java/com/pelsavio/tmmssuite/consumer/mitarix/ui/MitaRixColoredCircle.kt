/*
 * Draws a circular progress ring: a thick arc runs clockwise from the top for the current
 * progress, and a thin arc covers the rest; when the license is expired it draws a single thin
 * full ring instead. animateTo decides how progress moves to a new value: it either jumps at once
 * or runs a ValueAnimator whose update and end listeners receive this view. onDraw reads progress,
 * targetProgress, showFullCircle and licenseExpired to pick paints and angles. onSizeChanged fills
 * the three bounds rectangles from the view size, so drawing only lands correctly after it has
 * run.
 */
package com.pelsavio.tmmssuite.consumer.mitarix.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import animation.CircleAnimationUpdater
import animation.CircleAnimatorListener
import animation.ProgressListener
import app.config.AppUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permission.DetectionHolder

class MitaRixColoredCircle : View {

    val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val warningPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val pendingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val expiredPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fraction of the ring currently drawn, from 0 to 1; onDraw converts it to degrees by
     * multiplying by 360.
     */
    var progress: Float = 0.0f
    /**
     * Value most recently passed to animateTo; when it is exactly 1, onDraw draws the progress arc
     * with pendingPaint on fullBounds.
     */
    var targetProgress: Float = 0.0f
    val progressBounds = RectF()
    val outerBounds = RectF()
    val fullBounds = RectF()
    val strokeWidth: Float
    val thinStrokeWidth: Float
    var showFullCircle = false
    /**
     * Passed to onProgressFinished from the immediate branch of animateTo and then cleared, so
     * later immediate finishes report false.
     */
    var notifyPending = true
    var licenseExpired = false
        set(value) {
            field = value
            invalidate()
        }

    var progressAnimator: ValueAnimator? = null
    var fullAnimator: ValueAnimator? = null
    var progressListener: ProgressListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        strokeWidth = AppUtils.dpToPxFloat(context, 14f)
        thinStrokeWidth = AppUtils.dpToPxFloat(context, 7f)

        progressPaint.color = Color.parseColor("#19A648")
        progressPaint.strokeWidth = strokeWidth
        progressPaint.style = Paint.Style.STROKE

        pendingPaint.color = Color.parseColor("#19A648")
        pendingPaint.style = Paint.Style.STROKE

        warningPaint.color = Color.parseColor("#FF7F00")
        warningPaint.strokeWidth = thinStrokeWidth
        warningPaint.style = Paint.Style.STROKE

        expiredPaint.color = resources.getColor(R.color.ttf_expired_circle_stroke)
        expiredPaint.strokeWidth = thinStrokeWidth
        expiredPaint.style = Paint.Style.STROKE
    }

    fun animateTo(progress: Float) {
        // Captured before any field changes, so both animators start from the value currently
        // shown.
        val startProgress = this.progress
        if (progress > 1.0f) {
            targetProgress = 1.0f
        } else if (progress < 0.0f) {
            targetProgress = 0.0f
        }
        targetProgress = progress

        val duration = 300L
        // Exactly 1 always takes this path, even when licenseExpired is set. It animates 0 to 1,
        // and CircleAnimationUpdater is given the start value.
        if (progress == 1.0f) {
            fullAnimator?.cancel()
            fullAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
            // A gap of 1 or more takes 300 ms; otherwise the duration is 200 ms per quarter of the
            // gap. For example, 0.5 to 1 gives 200 * 0.5 / 0.25 = 400 ms.
            fullAnimator?.duration = if (targetProgress - this.progress >= 1.0f) duration else (200L * (Math.abs(targetProgress - this.progress) / 0.25f)).toLong()
            fullAnimator?.startDelay = 50L
            fullAnimator?.interpolator = DecelerateInterpolator()
            fullAnimator?.addUpdateListener(CircleAnimationUpdater(this, startProgress))
            fullAnimator?.addListener(CircleAnimatorListener(this, 0))
            fullAnimator?.start()
        } else if (progress - startProgress < 0.01) {
            this.progress = targetProgress
            invalidate()
            progressListener?.onProgressFinished(notifyPending)
            notifyPending = false
        } else if (!licenseExpired) {
            progressAnimator?.cancel()
            progressAnimator = ValueAnimator.ofFloat(startProgress, targetProgress)
            progressAnimator?.interpolator = DecelerateInterpolator()
            // The duration is one second per full ring, with a 300 ms floor: 0.2 to 0.6 gives 400
            // ms, while 0.2 to 0.4 gives 200 ms, raised to 300.
            val ms = (1000.0f * Math.abs(targetProgress - startProgress)).toLong()
            progressAnimator?.duration = if (ms >= duration) ms else duration
            progressAnimator?.startDelay = 100L
            progressAnimator?.addUpdateListener(DetectionHolder(this, 2))
            progressAnimator?.addListener(CircleAnimatorListener(this, 1))
            progressAnimator?.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        var legacyPaint: Paint
        val startAngle: Float
        val bounds = outerBounds
        val sweep: Float
        // The expired state draws only one thin full circle from the top and no progress arc.
        if (licenseExpired) {
            legacyPaint = expiredPaint
            sweep = 360.0f
            startAngle = 270.0f
        } else {
            val pb = if (showFullCircle || targetProgress == 1.0f) {
                legacyPaint = pendingPaint
                fullBounds
            } else {
                legacyPaint = progressPaint
                progressBounds
            }
            // Angle 270 is the top of the view, and the sweep runs clockwise.
            canvas.drawArc(pb, 270.0f, progress * 360.0f, false, legacyPaint)
            // The thin arc starts where the progress arc ends. For example, progress 0.25 gives a
            // 90-degree thick arc, then a thin arc starting at 360 and sweeping 270 degrees.
            startAngle = (progress * 360.0f) + 270.0f
            sweep = (1 - progress) * 360f
            legacyPaint = warningPaint
        }
        canvas.drawArc(bounds, startAngle, sweep, false, legacyPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insetting by half the stroke keeps the thick stroke, which straddles its path, inside
        // the view.
        progressBounds.left = strokeWidth / 2
        progressBounds.top = strokeWidth / 2
        progressBounds.right = (width - strokeWidth / 2)
        progressBounds.bottom = (height - strokeWidth / 2)
        fullBounds.set(progressBounds)

        // With strokes of 14 and 7 px, the thick ring is centred 7 px in and covers 0 to 14 px,
        // while the thin ring is centred 10.5 px in and covers 7 to 14 px, inside the inner half
        // of the thick band.
        outerBounds.left = thinStrokeWidth * 1.5f
        outerBounds.top = thinStrokeWidth * 1.5f
        outerBounds.right = (width - thinStrokeWidth * 1.5f)
        outerBounds.bottom = (height - thinStrokeWidth * 1.5f)

        invalidate()
    }
}
