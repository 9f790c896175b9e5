/*
 * While childClickable is false, the layout takes every touch itself. The flag is read on each
 * event, so a change applies from the next touch.
 */
package com.pelsavio.uicomponent

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A LinearLayout whose children can be made not to take touches for a while (the lost device
 * page while a page of it is busy).
 */
class ChildClickableLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var childClickable = true

    fun setChildClickable(clickable: Boolean) {
        childClickable = clickable
    }

    /**
     * Intercepting takes the touch from the children, and onTouchEvent then returns true so the
     * gesture goes nowhere else.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !childClickable || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean = !childClickable || super.onTouchEvent(event)
}
