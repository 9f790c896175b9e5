/*
 * Click listener that closes the premium features activity it holds by calling finish, whatever
 * view was clicked.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public final PremiumFeaturesActivity activity;

    public FinishClickListener(PremiumFeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
