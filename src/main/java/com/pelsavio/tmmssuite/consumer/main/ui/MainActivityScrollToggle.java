/*
 * Boolean callback that turns vertical scrolling on or off for the main screen's list layout
 * manager and its scroll view, giving both the same value.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public final class MainActivityScrollToggle implements BooleanCallback {
    public final MainActivity activity;

    public MainActivityScrollToggle(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onResult(boolean enabled) {
        MainActivity mainActivity = this.activity;
        mainActivity.layoutManager.verticalScrollEnabled = enabled;
        mainActivity.scrollView.setScrollingEnabled(enabled);
    }
}
