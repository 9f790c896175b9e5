package app.report.listener;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailPGMActivity;

import lorrador.ReportUtils;

/**
 * Opens the report page keyed "report_alert_evrivo" from the PGM report detail screen.
 */
public final class ReportDetailPgmScanListener implements View.OnClickListener {
    public final ReportDetailPGMActivity reportActivity;

    public ReportDetailPgmScanListener(ReportDetailPGMActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.openReportPage(this.reportActivity, "report_alert_evrivo");
    }
}
