/*
 * Builds the scan report once in onCreate. It turns the time-frame extra into a number of days,
 * sums the scan and concern counts for that window from the usage repository, and writes both into
 * the description. The action button, and the alert bar when the licence has expired, get
 * debounced listeners that take this activity. As the dialog callback, the activity opens the
 * device scan screen on confirm and does nothing on cancel. The alert bar is checked again on
 * every resume, but the counts only change when the activity is recreated.
 */
package com.pelsavio.appreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.license.LicenseUtils;
import app.report.listener.ReportDetailAppDialogListener;
import app.report.listener.ReportDetailAppScanListener;
import app.reportpopup.ConfirmDialog;
import app.reportpopup.DialogCallback;
import app.ui.click2.DebouncedClickListener;

import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import stats.ScanUsageSource;

/**
 * Report page of the security scan: how many scans ran and how many concerns they found in the
 * time frame ("time_frame_type": 1 is 30 days, 2 is 14 days, 3 is 7 days), with a button that
 * starts a scan.
 */
public final class ReportDetailAppActivity extends TrackedMenuActivity implements DialogCallback {
    public ConfirmDialog confirmDialog;
    private View permAlertBar;
    private TextView alertMsgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        setTitle(R.string.report_scan_card_title);
        this.permAlertBar = findViewById(R.id.perm_alert_bar);
        this.alertMsgView = (TextView) findViewById(R.id.alert_msg);
        int frame = getIntent().getIntExtra("time_frame_type", 3);
        // A missing extra (default 3) and any unknown value, such as 5, both fall through to 7
        // days.
        int days = frame == 1 ? 30 : (frame == 2 ? 14 : 7);
        long end = System.currentTimeMillis();
        // The multiplication uses a long, because 30 × 86400000 = 2592000000, which is larger than
        // the largest int.
        long start = end - days * 86400000L;
        int scans = 0;
        int concerns = 0;
        // If there is no repository, both counts stay 0 and the description still shows.
        ScanUsageSource repository = MpaUtils.Companion.getUsageRepository(this);
        if (repository != null) {
            scans = sum(repository.getScanCountByTime(start, end));
            concerns = sum(repository.getConcernsByTime(start, end));
        }
        ((TextView) findViewById(R.id.report_detail_desc)).setText(getString(R.string.report_scan_card_count, scans, concerns));
        View action = findViewById(R.id.report_detail_action);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new DebouncedClickListener(new ReportDetailAppDialogListener(this)));
    }

    /**
     * This adds up every value in the map whatever its key, so per-day counts {2, 3} give 5. A
     * null map gives 0, and every value must be a Number.
     */
    private static int sum(HashMap counts) {
        int total = 0;
        if (counts != null) {
            for (Object value : counts.values()) {
                total += ((Number) value).intValue();
            }
        }
        return total;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The licence is checked on resume, so a renewal made on another screen clears the bar
        // when the user comes back.
        if (LicenseUtils.isExpired(this)) {
            this.permAlertBar.setVisibility(View.VISIBLE);
            this.alertMsgView.setText(R.string.report_license_expired_hint);
            this.permAlertBar.setOnClickListener(new DebouncedClickListener(new ReportDetailAppScanListener(this)));
        } else {
            this.permAlertBar.setVisibility(View.GONE);
        }
    }

    /** The confirm dialog asks whether to scan now; it lists nothing. */
    public ArrayList getDialogData() {
        // A new empty list is built on each call, so callers can change it freely.
        return new ArrayList();
    }

    @Override
    public void onConfirm(HashSet selected) {
        // The selected set is ignored; confirming always opens the scan screen.
        startActivity(new Intent(this, DeviceScanActivity.class));
    }

    @Override
    public void onCancel() {
    }
}
