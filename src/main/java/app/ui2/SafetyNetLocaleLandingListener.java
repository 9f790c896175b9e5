/*
 * Click handler that opens a fixed landing page through SafetyNetBlockingActivity.openUrl. Unlike
 * the other landing-page listeners, its URL also carries a ja-jp locale parameter.
 */
package app.ui2;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.login.ui.SafetyNetBlockingActivity;

public final class SafetyNetLocaleLandingListener implements View.OnClickListener {
    public final SafetyNetBlockingActivity activity;

    public SafetyNetLocaleLandingListener(SafetyNetBlockingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SafetyNetBlockingActivity.openUrl(this.activity, "https://api.vendor.example/events/landing-page?product_id=c374f&source=hub_page&platform=android&locale=ja-jp");
    }
}
