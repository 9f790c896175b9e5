/*
 * Draws a simple daily bar chart directly on a Canvas. setData picks the bar colour from the
 * data's style type, highlightBars records which day indexes to paint red, and animateBars grows
 * the bars by driving a phase value from 0 to 1. Each of these calls invalidate, and onDraw reads
 * the stored data, highlights and phase to lay out one slot per day.
 */
package com.pelsavio.appreport.custom.mpandroidchart

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.Easing
import highlight.BarHighlight
import render.SipperBreakdown

/**
 * Bar chart of the report pages: one bar per day of the time frame, the highlighted days in red.
 */
class CustomBarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var chartData: SipperBreakdown? = null
    private var highlighted: Set<Int> = emptySet()
    /**
     * Starts at 1, so without an animation call the bars are drawn at full height.
     */
    private var phase = 1f
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; strokeWidth = 2f }

    fun setData(data: SipperBreakdown) {
        chartData = data
        // Style types 4, 5 and 1 get their own colours, and any other value falls back to the last
        // colour.
        barPaint.color = when (data.styleType) {
            4 -> Color.rgb(0x3B, 0x59, 0x98)
            5 -> Color.rgb(0x2E, 0x7D, 0x32)
            1 -> Color.rgb(0x8E, 0x24, 0xAA)
            else -> Color.rgb(0x1E, 0x88, 0xE5)
        }
        invalidate()
    }

    /** Marks the given days; null entries are skipped. */
    fun highlightBars(highlights: Array<BarHighlight?>) {
        // Highlights match entries by x index. Duplicates collapse in the set, and an empty array
        // clears all highlights.
        highlighted = highlights.filterNotNull().map { it.xIndex }.toSet()
        invalidate()
    }

    /** Grows the bars from the axis with the given easing. */
    fun animateBars(easing: Easing.EasingFunction) {
        // Over 1000 ms, each animation frame stores the eased phase and redraws. The bars scale
        // with it from zero to full height.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1000
        animator.interpolator = easing
        animator.addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without data or a first data set, nothing is drawn at all, not even the axis.
        val chartData = chartData ?: return
        val dataSet = chartData.dataSets.firstOrNull() ?: return
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        canvas.drawLine(left, bottom, right, bottom, axisPaint)
        // The slot count covers the larger of the frame's days and the entries. For example, 700
        // px of width and 7 days give 100 px slots, and the bar at x index 2 spans 220 to 280 px.
        val count = maxOf(chartData.dayCount, dataSet.entryCount)
        if (count == 0) return
        val max = dataSet.maxValue
        val slot = (right - left) / count
        for (entry in dataSet.entries) {
            val value = entry.getVal()
            // Zero or negative values draw no bar. A non-positive maximum skips every bar, which
            // also avoids dividing by zero.
            if (value <= 0f || max <= 0f) continue
            val barHeight = (bottom - top) * (value / max) * phase
            val x = left + entry.getXIndex() * slot
            val paint = if (entry.getXIndex() in highlighted) highlightPaint else barPaint
            // Each bar takes the middle 60% of its slot, leaving a gap on each side.
            canvas.drawRect(x + slot * 0.2f, bottom - barHeight, x + slot * 0.8f, bottom, paint)
        }
    }
}
