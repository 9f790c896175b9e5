/*
 * Shows the static third-party notices layout under a titled action bar with an up arrow; pressing
 * up simply finishes the activity.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

/**
 * The notices of the open-source software the app uses.
 */
public class ThirdPartyLicenseActivity extends TrackedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_license);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.about_third_party);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports the up navigation as handled.
        finish();
        return true;
    }
}
