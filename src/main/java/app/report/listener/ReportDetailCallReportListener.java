/*
 * Click handler that opens the report page keyed report_alert_fraud_buster from the call detail
 * activity; the SymeNix report listener uses the same key.
 */
package app.report.listener;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailCallActivity;

import lorrador.ReportUtils;

public final class ReportDetailCallReportListener implements View.OnClickListener {
    public final ReportDetailCallActivity reportActivity;

    public ReportDetailCallReportListener(ReportDetailCallActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.openReportPage(this.reportActivity, "report_alert_fraud_buster");
    }
}
