/*
 * A horizontal ProgressBar, built with the platform's horizontal style, whose range is fixed at 0
 * to 100 to match the percentages MainActivity.updateProgress passes in.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The scan progress bar of the dashboard status area.
 */
public class MainScanProgressView extends ProgressBar {
    public MainScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setMainProgress(int progress) {
        setProgress(progress);
    }
}
