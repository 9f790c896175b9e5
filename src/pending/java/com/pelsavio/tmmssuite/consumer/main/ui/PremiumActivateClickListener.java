package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

public final class PremiumActivateClickListener implements View.OnClickListener {
    public final PremiumFeaturesPurchaseActivity activity;

    public PremiumActivateClickListener(PremiumFeaturesPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // dataLoaded is set only when launchPurchase returns true. A false result leaves the flag
        // unchanged.
        if (activity.dialogController.launchPurchase(activity, null, "fromActivatePrem")) {
            activity.dataLoaded = true;
        }
    }
}
