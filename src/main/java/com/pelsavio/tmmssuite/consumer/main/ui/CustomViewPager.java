/*
 * ViewPager that copies its current page into currentPosition and its scroll state into
 * scrollState. startAutoScroll posts autoScrollRunnable on a main-looper handler after four
 * seconds. A PageChangeListener given this pager also observes page changes.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import app.listener.PageChangeListener;
import app.task2.BackgroundTask;

/**
 * A looping pager: pages 1..pageCount are real, page 0 and page pageCount + 1 mirror the last and
 * the first, and it scrolls on by itself every four seconds while idle. indicator shows the dot of
 * the current page.
 */
public class CustomViewPager extends ViewPager {
    public int pageCount = 0;
    /**
     * Starts at 1, the first real page, since 0 mirrors the last one.
     */
    public int currentPosition = 1;
    public int scrollState = 0;
    public ViewIndicator indicator;
    public final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    public final BackgroundTask autoScrollRunnable = new BackgroundTask(this, 25);

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PageChangeListener(this));
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    public void moveTo(int position, boolean smoothScroll) {
        // Updated before setCurrentItem, since that call can fire page-change callbacks that read
        // it.
        currentPosition = position;
        setCurrentItem(position, smoothScroll);
    }

    public void setItemDirectly(int position, boolean smoothScroll) {
        moveTo(position, smoothScroll);
    }

    public void startAutoScroll() {
        // Removing first keeps at most one pending run, so repeated calls restart the four-second
        // wait instead of queueing several runs.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, 4000L);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending run, so the handler holds no callback for a detached pager.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
