/*
 * The pattern lives in cells, an ordered list of dot indexes. onTouchEvent fills it through
 * addCell and cellAt, onDraw paints lines between consecutive dots and then every dot, and on lift
 * the listener receives the joined string.
 */
package com.pelsavio.tmmssuite.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.min

/**
 * The app lock's pattern: a 3 x 3 grid of dots joined by dragging a finger. When the finger is
 * lifted the pattern is handed to the listener as the dots' numbers in the order drawn (0 to 8,
 * row by row), for example "0125".
 */
class PatternView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** Told of each finished pattern. */
    fun interface OnCompleteListener {
        fun onComplete(pattern: String)
    }

    private var listener: OnCompleteListener? = null
    /**
     * Holds the dot indexes in the order they were chosen, each at most once.
     */
    private val cells = ArrayList<Int>()
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x16, 0x98, 0xd9) }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x16, 0x98, 0xd9)
        strokeWidth = 8f
    }

    fun setOnCompleteListener(listener: OnCompleteListener?) {
        this.listener = listener
    }

    /** The dots chosen so far, as the listener gets them. */
    val pattern: String
        get() = cells.joinToString("")

    /** Forgets the pattern drawn. */
    fun clearPattern() {
        cells.clear()
        invalidate()
    }

    /**
     * The grid is square, sized by the shorter side and anchored at the top left. A 300 by 450
     * view gives cells of 100.
     */
    private fun cellSize(): Float = min(width, height) / 3f

    private fun cellAt(x: Float, y: Float): Int {
        val size = cellSize()
        // Before layout the width and height are 0, so no dot can be hit.
        if (size <= 0f) return -1
        // Conversion to Int truncates toward zero, so a slightly negative coordinate lands in
        // column or row 0. It still misses, because dx or dy then exceeds the quarter-cell radius.
        val column = (x / size).toInt()
        val row = (y / size).toInt()
        if (column !in 0..2 || row !in 0..2) return -1
        // Only the middle half of a cell counts, so that a diagonal drag does not catch the
        // neighbours it passes.
        val dx = x - (column + 0.5f) * size
        val dy = y - (row + 0.5f) * size
        // With size 100, a touch at (160, 140) is column 1 and row 1, with dx 10 and dy -10. That
        // is about 14 from the centre, within the radius of 25, so it hits dot 1 * 3 + 1 = 4.
        return if (dx * dx + dy * dy <= (size / 4) * (size / 4)) row * 3 + column else -1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch always starts a fresh pattern and discards the previous one.
                cells.clear()
                addCell(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> addCell(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                addCell(event.x, event.y)
                // A lift that touched no dot does not call the listener, but the empty pattern
                // still replaces the old one on screen.
                if (cells.isNotEmpty()) {
                    listener?.onComplete(pattern)
                }
            }
        }
        invalidate()
        return true
    }

    private fun addCell(x: Float, y: Float) {
        val cell = cellAt(x, y)
        // A dot already in the pattern is skipped, so crossing it again neither repeats it nor
        // changes the order.
        if (cell >= 0 && !cells.contains(cell)) {
            cells.add(cell)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = cellSize()
        for (i in 1 until cells.size) {
            val a = cells[i - 1]
            val b = cells[i]
            // Each centre follows from the index. For dot 5, the column is 5 % 3 = 2 and the row
            // is 5 / 3 = 1.
            canvas.drawLine((a % 3 + 0.5f) * size, (a / 3 + 0.5f) * size, (b % 3 + 0.5f) * size, (b / 3 + 0.5f) * size, linePaint)
        }
        // Dots are drawn after the lines so that they cover the line ends. Their radius is an
        // eighth of a cell.
        for (cell in 0 until 9) {
            val paint = if (cells.contains(cell)) selectedPaint else dotPaint
            canvas.drawCircle((cell % 3 + 0.5f) * size, (cell / 3 + 0.5f) * size, size / 8, paint)
        }
    }
}
