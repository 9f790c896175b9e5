/*
 * A nested scroll view whose scrolling can be turned off: while scrollingEnabled is false it
 * neither intercepts nor consumes touch events, leaving them to its children.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class OptimizedNestScrollView @JvmOverloads
constructor(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs) {
    var scrollingEnabled = true
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollingEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollingEnabled && super.onTouchEvent(ev)
    }
}
