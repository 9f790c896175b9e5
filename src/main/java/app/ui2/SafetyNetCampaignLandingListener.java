/*
 * Click handler that opens a fixed campaign landing page through
 * SafetyNetBlockingActivity.openUrl. It differs from the other landing-page listeners only in its
 * product_id value.
 */
package app.ui2;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.login.ui.SafetyNetBlockingActivity;

public final class SafetyNetCampaignLandingListener implements View.OnClickListener {
    public final SafetyNetBlockingActivity activity;

    public SafetyNetCampaignLandingListener(SafetyNetBlockingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SafetyNetBlockingActivity.openUrl(this.activity, "https://api.vendor.example/events/landing-page?product_id=4cc29&source=hub_page&platform=android");
    }
}
