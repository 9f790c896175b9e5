/*
 * Lets a preference's title run over several lines by turning off single-line mode on the title
 * view each time a row is bound.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A preference whose title wraps instead of being cut at one line.
 */
public class MultiLineTitlePreference extends Preference {
    public MultiLineTitlePreference(Context context) {
        super(context);
    }

    public MultiLineTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = view.findViewById(android.R.id.title);
        // A row layout without android.R.id.title is left unchanged.
        if (title != null) {
            title.setSingleLine(false);
        }
    }
}
