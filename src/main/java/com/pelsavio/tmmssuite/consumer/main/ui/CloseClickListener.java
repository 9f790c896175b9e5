/*
 * Records a purchase trigger from the main UI, then hands the same click to a ClickDelegate for
 * the owner's activity with action 11, so tracking always comes first.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import com.pelsavio.tmmssuite.tracker.PurchaseTriggerTracker;

public final class CloseClickListener implements View.OnClickListener {
    public final FooterController owner;

    public CloseClickListener(FooterController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PurchaseTriggerTracker.track(this.owner.context, "fromMainUI");
        new ClickDelegate(this.owner.activity, 11).onClick(v);
    }
}
