/*
 * Click handler that opens the report page keyed report_alert_fraud_buster from the SymeNix report
 * detail activity; the call report listener uses the same key.
 */
package app.report.listener;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailSymeNixActivity;

import lorrador.ReportUtils;

public final class ReportDetailSymeNixReportListener implements View.OnClickListener {
    public final ReportDetailSymeNixActivity reportActivity;

    public ReportDetailSymeNixReportListener(ReportDetailSymeNixActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.openReportPage(this.reportActivity, "report_alert_fraud_buster");
    }
}
