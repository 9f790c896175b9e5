/*
 * A plain LinearLayout subclass with the three standard constructors, so it can be named in layout
 * XML; it adds no behaviour of its own.
 */
package com.pelsavio.landedor_sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bubble that holds one chat message.
 */
public class SdLayout extends LinearLayout {
    public SdLayout(Context context) {
        super(context);
    }

    public SdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
