/*
 * Click handler that opens the report page keyed report_alert_noti_scan, using the notification
 * report detail activity given at construction as its context.
 */
package app.report.listener;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailNotificationActivity;

import lorrador.ReportUtils;

public final class ReportDetailNotificationScanListener implements View.OnClickListener {
    public final ReportDetailNotificationActivity reportActivity;

    public ReportDetailNotificationScanListener(ReportDetailNotificationActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.openReportPage(this.reportActivity, "report_alert_noti_scan");
    }
}
