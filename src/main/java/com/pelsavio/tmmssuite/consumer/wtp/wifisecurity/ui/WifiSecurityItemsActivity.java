/*
 * Shows the fixed wifi_security_items layout under an action bar with an up arrow and a fixed
 * title.
 */
package com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui;

import android.os.Bundle;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

public class WifiSecurityItemsActivity extends TrackedActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar must exist here, or this call and the title call throw; the title is set
        // after the content view.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.wifi_security_items);
        getSupportActionBar().setTitle(R.string.wifi_scan_result_no_risk_title_new);
    }
}
