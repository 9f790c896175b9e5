/*
 * Renders multi-line axis labels and horizontal border lines for a chart built on p_2. n splits a
 * label on newlines and draws each line left-aligned, the first in a small, regular grey style and
 * later ones larger, bold and darker, stacking them downward and pulling a line back when it would
 * pass the screen width. r draws lines across the top and/or bottom of the RectF held by this.b,
 * widened by chart_padding on each side, chosen by u.C. Both methods read dimensions and colors
 * through the shared AppContextHolder context.
 */
package chart.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.AppContextHolder;
import app.config.AppUtils;

import b4.g_2;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import i4.p_2;

import j4.e_2;
import j4.h_2;
import j4.k_2;

public final class YAxisLabelRenderer extends p_2 {

    public final Rect textBounds = new Rect();
    public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    public final Context context = AppContextHolder.context;
    /**
     * The constructor sets this only after super returns; while it is false, n measures the first
     * line in place of the current one.
     */
    public boolean initialized = false;
    public YAxisLabelRenderer(k_2 viewPortHandler, g_2 axisSettings, h_2 trans) {
        super(viewPortHandler, axisSettings, trans);
        initialized = true;
    }

    @Override
    public final void n(Canvas c, String formattedValue, float x, float y, e_2 alignOffset) {

        Paint paint = f;

        // Null or empty text returns before any paint change, so the paint is left as it was.
        if (formattedValue == null || formattedValue.isEmpty()) {
            return;
        }

        String firstLine = formattedValue.split("\n")[0];
        // getFontMetrics returns the recommended line spacing, which serves below as the unit for
        // the vertical anchor offset.
        float lineSpacing = paint.getFontMetrics(fontMetrics);
        paint.getTextBounds(firstLine, 0, firstLine.length(), textBounds);

        // define the position of the text

        float posX = 0f - textBounds.left;
        // Starting at -ascent puts the first baseline one ascent below y, so the text's top sits
        // near y; subtracting textBounds.left cancels the glyph's left bearing.
        float posY = 0f + -fontMetrics.ascent;


        // save the text alignment and draw left-aligned
        Paint.Align originalTextAlign = paint.getTextAlign();

        paint.setTextAlign(Paint.Align.LEFT);

        String[] lines = formattedValue.split("\n");
        if (lines != null && lines.length != 0) {
            float drawY = posY;
            float drawX = posX;
            int index = 0;
            for (String line : lines) {
                Resources resources = context.getResources();

                if (index == 0) {
                    paint.setTextSize(resources.getDimensionPixelOffset(R.dimen.common_text_10sp));
                    paint.setTypeface(Typeface.DEFAULT);
                    paint.setColor(context.getResources().getColor(R.color.color_555555));
                } else {
                    paint.setTextSize(resources.getDimensionPixelOffset(R.dimen.common_text_12sp));
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    paint.setColor(context.getResources().getColor(R.color.color_222222));
                }

                if (initialized) {
                    paint.getTextBounds(line, 0, line.length(), textBounds);
                } else {
                    paint.getTextBounds(firstLine, 0, firstLine.length(), textBounds);
                }

                // the anchor moves the label only when it is set
                if (alignOffset.b != 0 || alignOffset.c != 0) {
                    // Example: with alignOffset.b = 0.5 and a 40 px wide line, drawX = posX - 20,
                    // which centres the line on x.
                    drawX = posX - textBounds.width() * alignOffset.b;
                    drawY = posY - alignOffset.c * lineSpacing;
                }

                // The line is measured again in its own style, whatever initialized says, so the
                // screen-width check uses the width that is actually drawn.
                paint.getTextBounds(line, 0, line.length(), textBounds);

                // keep the label inside the screen width
                if (drawX + x + textBounds.width() > AppUtils.getScreenWidth(context)) {
                    // An overflowing line is moved so that it ends at posX + x instead of starting
                    // there, and this replaces any anchor shift.
                    drawX = posX - textBounds.width();
                }

                c.drawText(line, drawX + x, drawY + y, paint);
                // Advances by the current style's height plus 5 px; the size was just set for this
                // line, so the gap after each line depends on that line's style.
                posY += paint.descent() - paint.ascent() + 5;
                index++;
            }
        }

        // restore text size, typeface and alignment

        Resources resources = context.getResources();
        // Size and typeface go back to the 10sp regular style, not to the values the paint had on
        // entry.
        paint.setTextSize(resources.getDimensionPixelOffset(R.dimen.common_text_10sp));
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(originalTextAlign);
    }

    @Override
    public final void r(Canvas c) {
        if (!u.p || !u.a) return;
        int chartPadding = context.getResources().getDimensionPixelOffset(R.dimen.chart_padding);
        Paint linePaint = this.i;
        linePaint.setColor(u.i);
        linePaint.setStrokeWidth(u.j);
        linePaint.setPathEffect(null);

        // A u.C of 1, 3 or 4 draws the top line and 2, 3 or 5 draws the bottom line, so 3 draws
        // both and any other value draws neither.
        switch (u.C) {
            case 1:
            case 4:
            case 3: {
                RectF contentRect = ((k_2) this.b).b;
                c.drawLine(contentRect.left - chartPadding, contentRect.top, contentRect.right + chartPadding, contentRect.top, linePaint);
            }
            break;
        }
        switch (u.C) {
            case 2:
            case 5:
            case 3: {
                RectF contentRect = ((k_2) this.b).b;
                c.drawLine(contentRect.left - chartPadding, contentRect.bottom, contentRect.right + chartPadding, contentRect.bottom, linePaint);
            }
            break;
        }
    }
}
