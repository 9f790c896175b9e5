package com.pelsavio.tmmssuite.consumer.scanner.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.weltetec.MessageHandler;

/**
 * A status ring of [angle] degrees, coloured by the angle (red, orange, green; see MessageHandler
 * type 20, which handler's message 0 applies).
 */
public class CircleView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Handler handler;
    public int angle;
    private final RectF bounds = new RectF();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(12f);
        this.handler = new MessageHandler(this, 20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = this.paint.getStrokeWidth();
        this.bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(this.bounds, -90f, this.angle, false, this.paint);
    }
}
