/*
 * Shows a feature's description on the shared report detail layout and uses a tappable bar at the
 * top to report an expired licence or a missing SMS permission. onCreate fills in the title and
 * description and keeps the bar and its message view for updateAlertBar. onResume recomputes the
 * bar on every return, so granting the permission elsewhere hides it as soon as this screen comes
 * back.
 */
package com.pelsavio.appreport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.config.AppPermissionUtils;
import app.license.LicenseUtils;
import app.report.listener.ReportDetailSymeNixReportListener;
import app.report.listener.ReportDetailSymeNixDialogListener;
import app.reportpopup.ConfirmDialog;
import app.ui.click2.DebouncedClickListener;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;
/**
 * Report page of Fraud Buster (SMS): says what the feature does for the report and, while it is off or the
 * licence has expired, offers to turn it on or renew.
 */
public final class ReportDetailSymeNixActivity extends TrackedMenuActivity {
    public boolean needsRefresh;
    public ConfirmDialog confirmDialog;
    private View permAlertBar;
    private TextView alertMsgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        setTitle(R.string.report_sms_detail_page_title);
        ((TextView) findViewById(R.id.report_detail_desc)).setText(R.string.report_sms_detail_desc);
        this.permAlertBar = findViewById(R.id.perm_alert_bar);
        this.alertMsgView = (TextView) findViewById(R.id.alert_msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.needsRefresh = false;
        updateAlertBar();
    }

    /** The feature is on when what it needs is granted. */
    public boolean isFeatureOn() {
        // Only the runtime RECEIVE_SMS grant decides the state. No app setting is consulted.
        return AppPermissionUtils.hasPermission(this, "android.permission.RECEIVE_SMS");
    }

    public void updateAlertBar() {
        // The licence check runs first, so an expired licence takes the bar even when the
        // permission is also missing.
        if (LicenseUtils.isExpired(this)) {
            this.permAlertBar.setVisibility(View.VISIBLE);
            this.alertMsgView.setText(R.string.report_license_expired_hint);
            // Each pass replaces the bar's listener, so the tap action always matches the message
            // that was just set.
            this.permAlertBar.setOnClickListener(new DebouncedClickListener(new ReportDetailSymeNixReportListener(this)));
        } else if (!isFeatureOn()) {
            this.permAlertBar.setVisibility(View.VISIBLE);
            this.alertMsgView.setText(R.string.report_feature_disabled_hint);
            this.permAlertBar.setOnClickListener(new DebouncedClickListener(new ReportDetailSymeNixDialogListener(this)));
        } else {
            // With a valid licence and the permission held, the bar is removed from the layout
            // entirely.
            this.permAlertBar.setVisibility(View.GONE);
        }
    }
}
