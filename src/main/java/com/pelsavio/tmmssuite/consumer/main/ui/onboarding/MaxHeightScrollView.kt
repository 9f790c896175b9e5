/*
 * Scroll view that never measures taller than maxHeightPixel: shorter content wraps, and taller
 * content scrolls inside the cap.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.onboarding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    var maxHeightPixel: Int = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Replaces the parent's height spec; with the default of 0 the view gets zero height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeightPixel, View.MeasureSpec.AT_MOST))
    }

}
