/*
 * Shows one selected view from a list: setSelected makes the view at the index opaque and all
 * others transparent, so an out-of-range index hides every one.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.guide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class FeaturesGuideIndicator(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    val views = ArrayList<View>()

    fun setSelected(index: Int) {
        for (i in 0 until views.size) {
            val view = views[i]
            view.alpha = if (index == i) 1.0f else 0.0f
        }
    }
}
