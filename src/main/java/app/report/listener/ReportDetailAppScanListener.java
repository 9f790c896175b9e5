/*
 * Click handler that opens the report page keyed report_alert_scan, using the app report detail
 * activity held since construction.
 */
package app.report.listener;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailAppActivity;

import lorrador.ReportUtils;

public final class ReportDetailAppScanListener implements View.OnClickListener {
    public final ReportDetailAppActivity reportActivity;

    public ReportDetailAppScanListener(ReportDetailAppActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.openReportPage(this.reportActivity, "report_alert_scan");
    }
}
