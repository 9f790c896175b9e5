/*
 * Starts an activity from the premium features page with an intent built by d_2.l. If
 * showPaymentStatusPopup returns true, that popup replaces the launch. Otherwise the intent is
 * tagged as coming from premium features and classic, with the source page and the cloud-message
 * flag.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.view.View;

import app.license.PaymentStatusNotifier;

public final class PremiumFeaturesClickListener implements View.OnClickListener {
    public final PremiumFeaturesActivity activity;

    public PremiumFeaturesClickListener(PremiumFeaturesActivity premiumFeaturesActivity) {
        this.activity = premiumFeaturesActivity;
    }

    @Override
    public void onClick(View view) {
        PremiumFeaturesActivity premiumFeaturesActivity = this.activity;
        Intent intent = com.bumptech.glide.d_2.l(premiumFeaturesActivity, "premium_features");
        if (!PaymentStatusNotifier.showPaymentStatusPopup(premiumFeaturesActivity)) {
            intent.putExtra("intent_extra_from_premium_features", true);
            intent.putExtra("from", premiumFeaturesActivity.fromPage);
            intent.putExtra("is_from_cloud_msg", premiumFeaturesActivity.isFromCloudMsg);
            intent.putExtra("is_from_classic", true);
            premiumFeaturesActivity.startActivity(intent);
        }
    }
}
