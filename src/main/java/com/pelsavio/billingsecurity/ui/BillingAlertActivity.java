/*
 * Shows a pay-guard alert for one of three cases chosen by the alert type extra, and wires its
 * action, close and details controls to BillingAlertClickListener. The static fields are shared
 * across the process, so the last alert created sets alertType for all readers. The package name
 * extra supplies the app label shown in the app-specific title.
 */
package com.pelsavio.billingsecurity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.listener.BillingAlertClickListener;
import evrivo.CommonUtils;

/**
 * The pay guard's alert when an app it watches is opened at risk. alertType says what: 1-4 the app
 * itself (it can be uninstalled), 5 the Wi-Fi (its settings open), 6 more than one issue (the
 * results open); 8 means closed. Extras: EXTRA_ALERT_TYPE, EXTRA_PACKAGE_NAME.
 */
public class BillingAlertActivity extends BaseActivity {
    public static final String EXTRA_ALERT_TYPE = "alert_type";
    public static final String EXTRA_PACKAGE_NAME = "package_name";

    public static int alertType = 8;
    /** The alert's state for the app check (8: none pending). */
    public static int mode = 8;
    /** Whether an alert may show (View visibility values; 8 hides it). */
    public static int alertVisibility = 0;

    public String targetPackageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_alert);
        // A missing extra defaults to 6. Every value outside 1 to 5, including 8, falls into the
        // last branch.
        alertType = getIntent().getIntExtra(EXTRA_ALERT_TYPE, 6);
        targetPackageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        // Without a package name the label is empty, so the app title is formatted with an empty
        // string.
        String appName = targetPackageName == null ? "" : CommonUtils.getAppLabel(this, targetPackageName);
        TextView title = findViewById(R.id.tv_billing_alert_title);
        TextView desc = findViewById(R.id.tv_billing_alert_desc);
        Button action = findViewById(R.id.btn_billing_alert_action);
        View details = findViewById(R.id.tv_billing_alert_details);
        // Only app alerts show the details link. The Wi-Fi and other branches hide it.
        if (alertType >= 1 && alertType <= 4) {
            title.setText(getString(R.string.evrivo_alert_app_title, appName));
            desc.setText(R.string.evrivo_alert_app_desc);
            action.setText(R.string.evrivo_alert_uninstall);
            details.setVisibility(View.VISIBLE);
        } else if (alertType == 5) {
            title.setText(R.string.evrivo_wifi_issue_title);
            desc.setText(R.string.evrivo_alert_wifi_desc);
            action.setText(R.string.evrivo_alert_wifi_settings);
            details.setVisibility(View.GONE);
        } else {
            title.setText(R.string.evrivo_wifi_device_issue_title);
            desc.setText(R.string.evrivo_wifi_device_issue_desc);
            action.setText(R.string.evrivo_view_scan_result_button);
            details.setVisibility(View.GONE);
        }
        // The second argument distinguishes the three controls for the listener: 0 is the action
        // button, 1 is close and 2 is details.
        action.setOnClickListener(new BillingAlertClickListener(this, 0));
        findViewById(R.id.tv_billing_alert_close).setOnClickListener(new BillingAlertClickListener(this, 1));
        details.setOnClickListener(new BillingAlertClickListener(this, 2));
    }
}
