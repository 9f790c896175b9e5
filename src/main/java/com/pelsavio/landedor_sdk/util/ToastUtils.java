/*
 * A small builder: make() gives a fresh instance whose gravity defaults to the bottom with no
 * offset, setGravity returns the same instance for chaining, and show() fills the view's message
 * and displays it as a short toast. The nested layout caps its width so a long message wraps
 * instead of spanning the screen.
 */
package com.pelsavio.landedor_sdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.manager.LandeDorManager;

/**
 * A toast with a custom view: make(), then setGravity and show(view, text). The text goes into
 * the view's R.id.message.
 */
public final class ToastUtils {
    private int gravity = Gravity.BOTTOM;
    private int xOffset = 0;
    private int yOffset = 0;

    public static ToastUtils make() {
        return new ToastUtils();
    }

    public ToastUtils setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public void show(View view, CharSequence text) {
        // A view without R.id.message is still shown, with its text left as it was.
        TextView message = view.findViewById(R.id.message);
        if (message != null) {
            message.setText(text);
        }
        // The SDK manager's context is preferred; the view's application context is the fallback
        // when the manager has none.
        Context context = LandeDorManager.getInstance().getContext();
        Toast toast = new Toast(context != null ? context : view.getContext().getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * Root of utils_toast_view: a RelativeLayout no wider than 90% of the screen.
     */
    public static class UtilsMaxWidthRelativeLayout extends RelativeLayout {
        public UtilsMaxWidthRelativeLayout(Context context) {
            super(context);
        }

        public UtilsMaxWidthRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // On a 1080-pixel-wide screen the cap is 972: a parent offering 1080 is cut to 972,
            // while 800 passes unchanged.
            int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (widthSize > maxWidth) {
                // The parent's mode (EXACTLY, AT_MOST or UNSPECIFIED) is kept; only the size
                // shrinks.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
