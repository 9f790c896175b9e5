/*
 * Shows the scroll indicator when the scroll view moves and posts a BackgroundTask for the shared
 * ExtendProtection 100 ms later. Callbacks at an unchanged scroll Y are ignored.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import app.task2.BackgroundTask;

/**
 * retryCount holds the last seen scroll Y. startTime is -1 while no indicator task is pending.
 */
public final class ExtendProtectionScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final ExtendProtection extendProtection;

    public ExtendProtectionScrollListener(ExtendProtection extendProtection) {
        this.extendProtection = extendProtection;
    }

    @Override
    public final void onScrollChanged() {
        int scrollPos = ((ScrollView) this.extendProtection.binding.scrollView).getScrollY();
        if (scrollPos != this.extendProtection.retryCount) {
            // A task is posted only while startTime is -1. Continuous scrolling therefore queues
            // one task, not one per callback, and startTime must return to -1 before another can
            // be posted.
            if (this.extendProtection.startTime == -1) {
                this.extendProtection.binding.scrollIndicator.setVisibility(View.VISIBLE);
                ((ScrollView) this.extendProtection.binding.scrollView).postDelayed(new BackgroundTask(this.extendProtection), 100);
            }
            this.extendProtection.startTime = System.currentTimeMillis();
            this.extendProtection.retryCount = scrollPos;
        }
    }
}
