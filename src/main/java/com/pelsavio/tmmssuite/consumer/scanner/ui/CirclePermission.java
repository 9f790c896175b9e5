package com.pelsavio.tmmssuite.consumer.scanner.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The feature icon of the permissions screen in a ring that shows how much is still to grant
 * (progress in degrees, 0 to 360).
 */
public class CirclePermission extends FrameLayout {
    public final ProgressBar progressBar;
    public final ImageView iconView;
    public int progress;

    public CirclePermission(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        this.progressBar.setMax(360);
        addView(this.progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        this.iconView = new ImageView(context);
        addView(this.iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the feature icon at the given scale of the view's size. */
    public void setIcon(Activity activity, int iconRes, float scale) {
        this.iconView.setImageResource(iconRes);
        this.iconView.setScaleX(scale);
        this.iconView.setScaleY(scale);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.progressBar.setProgress(progress);
    }
}
