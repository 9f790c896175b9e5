/*
 * Shows the call-check report page with a fixed description and a debounced action button. On
 * every resume the alert bar is chosen again: an expired licence comes first, then call checking
 * being off, otherwise the bar is hidden. Each visible state gets its own listener that takes this
 * activity.
 */
package com.pelsavio.appreport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.config.AppPermissionUtils;
import app.license.LicenseUtils;
import app.report.listener.ReportDetailCallOpenSymeNixListener;
import app.report.listener.ReportDetailCallReportListener;
import app.report.listener.ReportDetailCallSymeNixListener;
import app.ui.click2.DebouncedClickListener;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;

/**
 * Report page of the scam call check: opens Fraud Buster's calls tab, and while call checking is
 * off or the licence has expired, offers to turn it on or renew.
 */
public final class ReportDetailCallActivity extends TrackedMenuActivity {
    private View permAlertBar;
    private TextView alertMsgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        setTitle(R.string.report_call_card_title);
        ((TextView) findViewById(R.id.report_detail_desc)).setText(R.string.report_call_detail_desc);
        this.permAlertBar = findViewById(R.id.perm_alert_bar);
        this.alertMsgView = (TextView) findViewById(R.id.alert_msg);
        View action = findViewById(R.id.report_detail_action);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new DebouncedClickListener(new ReportDetailCallOpenSymeNixListener(this)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so a permission granted or a licence renewed on another
        // screen shows up as soon as the user returns.
        updateAlertBar();
    }

    /** Calls are checked when the call log can be read. */
    public boolean isFeatureOn() {
        // Only the runtime call-log read permission is checked; no other setting affects the
        // result.
        return AppPermissionUtils.hasPermission(this, "android.permission.READ_CALL_LOG");
    }

    public void updateAlertBar() {
        // An expired licence takes priority. If the licence has expired and the permission is
        // missing, only the renewal hint is shown.
        if (LicenseUtils.isExpired(this)) {
            this.permAlertBar.setVisibility(View.VISIBLE);
            this.alertMsgView.setText(R.string.report_license_expired_hint);
            // A new listener replaces the previous one on each update, so the bar always acts for
            // the state it currently shows.
            this.permAlertBar.setOnClickListener(new DebouncedClickListener(new ReportDetailCallReportListener(this)));
        } else if (!isFeatureOn()) {
            this.permAlertBar.setVisibility(View.VISIBLE);
            this.alertMsgView.setText(R.string.report_feature_disabled_hint);
            this.permAlertBar.setOnClickListener(new DebouncedClickListener(new ReportDetailCallSymeNixListener(this)));
        } else {
            this.permAlertBar.setVisibility(View.GONE);
        }
    }
}
