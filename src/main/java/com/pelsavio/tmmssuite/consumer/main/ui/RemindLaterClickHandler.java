/*
 * Stores the time of the tap in PremiumFeaturesActivity.premiumPrefs and closes the page.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

/**
 * "Remind me later" on the premium features page: records when it was tapped
 * ("remind_later_time" in the page's store) and closes the page.
 */
public final class RemindLaterClickHandler implements View.OnClickListener {
    public final PremiumFeaturesActivity activity;

    public RemindLaterClickHandler(PremiumFeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without the store the time is not saved but the page still closes; the saved value is
        // milliseconds since the epoch.
        if (PremiumFeaturesActivity.premiumPrefs != null) {
            PremiumFeaturesActivity.premiumPrefs.encode("remind_later_time", System.currentTimeMillis());
        }
        activity.finish();
    }
}
