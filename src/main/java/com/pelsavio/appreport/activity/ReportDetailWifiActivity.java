/*
 * Shows the Wi-Fi feature's description on the shared report detail layout and uses a tappable bar
 * to report an expired licence or a feature that is not fully on. The feature counts as on only
 * when the app's Wi-Fi checker setting is enabled and a location permission is held. onCreate
 * keeps the bar and its message view, and onResume calls refresh on every return so the bar
 * follows changes to either condition. The public dialog, adapter and view fields hold state for
 * the listeners and other code that receive this activity.
 */
package com.pelsavio.appreport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.config.AppPermissionUtils;
import app.license.LicenseUtils;
import app.report.listener.ReportDetailWifiPermissionListener;
import app.report.listener.ReportDetailWifiScanListener;
import app.reportpopup.ConfirmDialog;
import app.ui.click2.DebouncedClickListener;
import app.ui.guide.HistoryAdapter;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;

import settings.AppSettings;

/**
 * Report page of the Wi-Fi checker: while the checker is off, or location is not allowed, it
 * offers to turn it on; after the licence expired it offers to renew.
 */
public final class ReportDetailWifiActivity extends TrackedMenuActivity {
    public static final int REPORT_TYPE = 8;
    public boolean needsRefresh;
    public ConfirmDialog enableDialog;
    public ConfirmDialog locationDialog;
    /** The Wi-Fi promotion row of the list and its adapter, when one is shown. */
    public HistoryAdapter adapter;
    public Object promotionView;
    private View permAlertBar;
    private TextView alertMsgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        setTitle(R.string.report_wifi_card_title);
        ((TextView) findViewById(R.id.report_detail_desc)).setText(R.string.report_wifi_detail_desc);
        this.permAlertBar = findViewById(R.id.perm_alert_bar);
        this.alertMsgView = (TextView) findViewById(R.id.alert_msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.needsRefresh = false;
        refresh();
    }

    public boolean isFeatureOn() {
        // Both parts must hold. For example, an enabled checker with only coarse location granted
        // counts as on, but a disabled checker counts as off even with fine location granted.
        return AppSettings.isWifiCheckerEnabled()
                && (AppPermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                || AppPermissionUtils.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION"));
    }

    public void refresh() {
        // The licence check comes before the feature check, so an expired licence is reported even
        // when the feature is also off.
        if (LicenseUtils.isExpired(this)) {
            this.permAlertBar.setVisibility(View.VISIBLE);
            this.alertMsgView.setText(R.string.report_license_expired_hint);
            this.permAlertBar.setOnClickListener(new DebouncedClickListener(new ReportDetailWifiScanListener(this)));
        } else if (!isFeatureOn()) {
            this.permAlertBar.setVisibility(View.VISIBLE);
            this.alertMsgView.setText(R.string.report_feature_disabled_hint);
            // The listener is replaced on each pass, so a tap always acts on the message currently
            // shown.
            this.permAlertBar.setOnClickListener(new DebouncedClickListener(new ReportDetailWifiPermissionListener(this)));
        } else {
            // Only a valid licence together with an enabled, permitted checker removes the bar.
            this.permAlertBar.setVisibility(View.GONE);
        }
    }
}
