package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import com.bumptech.glide.d_2;

/** "Buy / renew" on the premium features page: opens the purchase page, then closes this one. */
public final class BuyClickHandler implements View.OnClickListener {
    public final PremiumFeaturesActivity activity;

    public BuyClickHandler(PremiumFeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(d_2.m(activity, activity.fromPage, false));
        activity.finish();
    }
}
