/*
 * Click listener that records a purchase trigger tagged fromMainUI for the footer's context, then
 * forwards the same click to a new ClickDelegate for the footer's activity with kind 11.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import com.pelsavio.tmmssuite.tracker.PurchaseTriggerTracker;

public final class FromMainUiClickListener implements View.OnClickListener {
    public final FooterController holder;

    public FromMainUiClickListener(FooterController holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        PurchaseTriggerTracker.track(holder.context, "fromMainUI");
        var listener = new ClickDelegate(holder.activity, 11);
        listener.onClick(v);
    }
}
