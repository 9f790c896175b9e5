/*
 * Clamps the height a RelativeLayout is offered during measurement to between a minimum and a
 * maximum read from styled attributes. Each bound defaults to 200 px.
 */
package com.pelsavio.socialprivacyscanner.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import app.chatbot.AttrIdArrays

import kotlin.math.max
import kotlin.math.min

class HeightLimitedRelativeLayout : RelativeLayout {
    private var mMinHeight: Int
    private var mMaxHeight: Int

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val a = context.obtainStyledAttributes(attrs, AttrIdArrays.attrIdsC)
        // Index 1 of the styled array supplies the minimum and index 0 the maximum.
        mMinHeight = a.getDimensionPixelOffset(1, 200)
        mMaxHeight = a.getDimensionPixelOffset(0, 200)
        a.recycle()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specSize = MeasureSpec.getSize(heightMeasureSpec)
        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        // Offered 500 with max 300 and min 200 gives min(500,300)=300, then max(300,200)=300.
        // Offered 100 gives 100, raised to 200. The measure mode is passed on unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max(min(specSize, mMaxHeight), mMinHeight), specMode))
    }

}
