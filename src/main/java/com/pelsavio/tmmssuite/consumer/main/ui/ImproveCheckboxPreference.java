/*
 * Check box preference whose setDescription sets the summary, plus a static default value shared
 * by all instances.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * The "help improve" check box, whose description is the HTML text with the privacy link.
 */
public class ImproveCheckboxPreference extends CheckBoxPreference {
    /** Class-wide default of the check box (0 = unchecked). */
    public static int checkboxValue = 0;

    public ImproveCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any CharSequence, including styled text with links, goes straight into the summary.
     */
    public void setDescription(CharSequence description) {
        setSummary(description);
    }
}
