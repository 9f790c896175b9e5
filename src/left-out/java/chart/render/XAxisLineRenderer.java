/*
 * Draws one vertical line beside the RectF held by this.b, pushed outward by the chart_padding
 * dimension and reaching up past the rectangle's top by chart_bottom_padding, styled from u's
 * color and width.
 */
package chart.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.AppContextHolder;

import b4.h_2;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import i4.s_2;

import j4.k_2;

public final class XAxisLineRenderer extends s_2 {
    public final Context context = AppContextHolder.context;
    public XAxisLineRenderer(k_2 viewPortHandler, h_2 axis, j4.h_2 trans) {
        super(viewPortHandler, axis, trans);
    }
    @Override
    public final void q(Canvas c) {
        // Nothing is drawn unless both u.p and u.a are true.
        if (!u.p || !u.a) return;
        int chartBottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.chart_bottom_padding);
        int chartPadding = context.getResources().getDimensionPixelOffset(R.dimen.chart_padding);
        // The inherited paint i is restyled on every call, and clearing the path effect keeps the
        // line solid even if the paint carried a dash effect before.
        Paint linePaint = this.i;
        linePaint.setColor(u.i);
        linePaint.setStrokeWidth(u.j);
        linePaint.setPathEffect(null);

        // A u.F of 1 puts the line left of the rectangle and 2 puts it right; any other value
        // draws nothing, and each line runs down to the rectangle's bottom.
        if (u.F == 1) {
            RectF contentRect = ((k_2) this.b).b;
            c.drawLine(
                    contentRect.left - chartPadding,
                    contentRect.top - chartBottomPadding,
                    contentRect.left - chartPadding,
                    contentRect.bottom,
                    linePaint);

        }
        if (u.F == 2) {
            RectF contentRect = ((k_2) this.b).b;
            c.drawLine(
                    contentRect.right + chartPadding,
                    contentRect.top - chartBottomPadding,
                    contentRect.right + chartPadding,
                    contentRect.bottom,
                    linePaint);
        }
    }
}
