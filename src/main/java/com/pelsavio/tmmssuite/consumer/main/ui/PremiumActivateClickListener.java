package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

public final class PremiumActivateClickListener implements View.OnClickListener {
    public final PremiumFeaturesPurchaseActivity activity;

    public PremiumActivateClickListener(PremiumFeaturesPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // dataLoaded is set only when startCredentialFlow returns true. A false result leaves the flag
        // unchanged.
        if (activity.dialogController.startCredentialFlow(activity, null, "fromActivatePrem")) {
            activity.dataLoaded = true;
        }
    }
}
