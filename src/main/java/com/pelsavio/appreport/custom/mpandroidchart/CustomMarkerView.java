/*
 * A chart marker that shows either the highlighted value as an integer or a red dot sized by a
 * DotSizeProvider; isDotStyle chooses between them once, in the constructor. refreshContent
 * updates the chosen view and then hands off to MarkerView. getOffset places the marker above the
 * touched point, centred in text style and left-aligned in dot style. onTouchEvent turns a press
 * released within one second into a click.
 */
package com.pelsavio.appreport.custom.mpandroidchart;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import chartstyle.DotSizeProvider;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.pelsavio.appreport.custom.widget.RedDotView;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.Calendar;

import com.github.mikephil.charting.utils.MPPointF;

public class CustomMarkerView extends MarkerView {
    private DotSizeProvider dotSizeProvider;
    private AppCompatTextView alertNumText;
    private RedDotView redDotView;
    private boolean isDotStyle;
    private MPPointF offset;
    private long touchDownTime;

    public CustomMarkerView(DotSizeProvider dotSizeProvider, Context context, int layoutResource, boolean isDotStyle) {
        super(context, layoutResource);
        this.dotSizeProvider = dotSizeProvider;
        this.isDotStyle = isDotStyle;

        // Only the view for the chosen style is looked up and the other stays null, so the layout
        // must contain the matching id.
        if (!isDotStyle) {
            alertNumText = findViewById(R.id.tv_alert_num);
        } else {
            redDotView = findViewById(R.id.view_dot);
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (!isDotStyle) {
            // The cast truncates the value, so a highlight of 3.7 shows "3".
            alertNumText.setText(String.valueOf((int) (highlight.getValue())));
        } else {
            // The provider's size is truncated to whole pixels and used for both width and height,
            // which keeps the dot square.
            int dotSize = (int) dotSizeProvider.getDotSize();
            ViewGroup.LayoutParams layoutParams = redDotView.getLayoutParams();
            layoutParams.width = dotSize;
            layoutParams.height = dotSize;
            redDotView.setLayoutParams(layoutParams);
        }
        // Called after the content changes so that MarkerView measures and lays out the marker
        // with the new text or dot size.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Recreate the offset while the view has not been measured yet
        if (offset == null) {
            if (isDotStyle) {
                offset = new MPPointF(0f, -getHeight());
            } else {
                offset = new MPPointF(-getWidth() * 1f / 2, -getHeight());
            }
        } else {
            if (isDotStyle) {
                // A cached dot-style offset is rebuilt from the current height whenever its y is
                // negative; a cached y of zero is kept.
                if (offset.getY() < 0) {
                    offset = new MPPointF(0f, -getHeight());
                }
            } else {
                // A text-style offset is rebuilt while its y truncates to 0, so once a measured
                // size is seen it sticks. For example, width 60 and height 40 give (-30, -40).
                if ((int) offset.getY() == 0) {
                    offset = new MPPointF(-getWidth() * 1f / 2, -getHeight());
                }
            }
        }

        return offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                long interval = Calendar.getInstance().getTimeInMillis() - touchDownTime;
                // A press lasting under 1000 ms counts as a click, for example down at 0 ms and up
                // at 400 ms; a 1200 ms press does not. Either way, the event still goes to super.
                if (interval < 1000) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                break;
        }

        return super.onTouchEvent(event);
    }
}
