/*
 * Horizontal, centered row of dot images marking the current position among several.
 * setIndicatorViewNum rebuilds the dots with the first one selected, and setCurrentIndex restyles
 * them afterward. setMarginLeft affects only dots built by a later setIndicatorViewNum.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ViewIndicator extends LinearLayout {
    public int indicatorCount;
    public final ArrayList<ImageView> indicatorViews = new ArrayList<>();
    public int indicatorMargin = 20;

    public ViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * An index outside 0 to indicatorCount-1 leaves every dot unselected, and before
     * setIndicatorViewNum the count of 0 makes this a no-op.
     */
    public void setCurrentIndex(int index) {
        for (int i = 0; i < indicatorCount; ++i) {
            // selected and unselected indicator drawables
            indicatorViews.get(i).setImageResource(index == i ? 2131231662 : 2131231660);
        }
    }

    public void setIndicatorViewNum(int viewCount) {
        this.removeAllViews();
        this.indicatorViews.clear();
        this.indicatorCount = viewCount;

        for (int i = 0; i < viewCount; ++i) {
            int iconResId;
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(-2, -2);
            ImageView imageView = new ImageView(this.getContext());
            if (i == 0) {
                iconResId = 2131231662;
            } else {
                // Only dots after the first get the margin, so n dots have n-1 gaps; three dots at
                // the default 20 add 40 px.
                lps.leftMargin = indicatorMargin;
                iconResId = 2131231660;
            }
            imageView.setImageResource(iconResId);
            indicatorViews.add(imageView);
            this.addView(imageView, lps);
        }
    }

    public void setMarginLeft(int margin) {
        indicatorMargin = margin;
    }
}
