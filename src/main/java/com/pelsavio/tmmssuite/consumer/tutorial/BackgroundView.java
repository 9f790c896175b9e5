/*
 * Fills its whole area with one colour whose alpha is kept apart from the colour, so a caller can
 * fade the mask with setMaskAlpha alone; each setter calls invalidate, which redraws the view.
 */
package com.pelsavio.tmmssuite.consumer.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A mask of one colour over the screen behind an animation.
 */
public class BackgroundView extends View {
    /**
     * Only the red, green and blue parts of this colour are drawn, because onDraw drops its own
     * alpha.
     */
    private int maskColor = Color.WHITE;
    private int maskAlpha = 255;

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskColor(int color) {
        this.maskColor = color;
        invalidate();
    }

    /**
     * Expected to be 0 (clear) to 255 (opaque).
     */
    public void setMaskAlpha(int alpha) {
        this.maskAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.argb(this.maskAlpha, Color.red(this.maskColor), Color.green(this.maskColor),
                Color.blue(this.maskColor)));
    }
}
