/*
 * Draws a stroked, anti-aliased arc that starts at the top of the view and sweeps clockwise by
 * angle degrees, in the first entry of colors. The type 12 handler is created along with the view,
 * and angle, percent and colors are public fields set from outside, so the arc changes only on the
 * next draw.
 */
package com.pelsavio.optimizer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.weltetec.MessageHandler;

/**
 * The memory ring of the optimizer: an arc of [angle] degrees coloured by [percent] in use (green,
 * orange from 60, red from 80; see MessageHandler type 12).
 */
public class CircleView extends View {
    public final Context context;
    public final Handler handler;
    public int angle;
    public int percent;
    public int[] colors = {Color.GREEN, Color.GREEN};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.handler = new MessageHandler(this, 12);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(12f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are inset by the stroke width on every side, so the thick stroke is not
        // clipped at the edges.
        float inset = this.paint.getStrokeWidth();
        this.bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        this.paint.setColor(this.colors[0]);
        // -90 degrees is 12 o'clock and a positive sweep runs clockwise, so an angle of 90 fills
        // the quarter that ends at 3 o'clock.
        canvas.drawArc(this.bounds, -90f, this.angle, false, this.paint);
    }
}
