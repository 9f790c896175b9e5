/*
 * Controls the parent's touch interception. On down it blocks interception; on each move it keeps
 * blocking only while the drag from the down point is more sideways than vertical. On up or cancel
 * it releases the block and reports to callback.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A horizontal list inside a vertically scrolling page: once a drag is more sideways than up or
 * down, the parents may not take the touch stream, and [callback] is told false (stop the page
 * scrolling); when the finger lifts it is told true.
 */
class HorizontalScrollOptimizedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    var callback: BooleanCallback? = null
    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Blocking at down keeps the parent from taking the stream before the drag
                // direction is known.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                // Strictly greater: dx 30 with dy 10 counts as sideways, while dx 10 with dy 10
                // does not and hands the stream back.
                val horizontal = dx > dy
                parent?.requestDisallowInterceptTouchEvent(horizontal)
                // Sent on every sideways move, not once per drag.
                if (horizontal) callback?.onResult(false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                callback?.onResult(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
