/*
 * Click handler built on a FooterController: it records a purchase trigger tagged fromMainUI with
 * the footer's context, then passes the click to a new ClickDelegate built with the footer's
 * activity and mode 11.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import com.pelsavio.tmmssuite.tracker.PurchaseTriggerTracker;

public final class MainUiClickListener implements View.OnClickListener {

    public final FooterController target;

    public MainUiClickListener(FooterController target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        FooterController target = this.target;
        PurchaseTriggerTracker.trackFrom(target.context, "fromMainUI");
        new ClickDelegate(target.activity, 11).onClick(view);
    }
}
