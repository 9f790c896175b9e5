/*
 * Opens the report page keyed by the activity's alertTag, read again on each click so it follows
 * that field's current value.
 */
package app.report.listener;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailWtpActivity;

import lorrador.ReportUtils;

public final class ReportDetailWtpScanListener implements View.OnClickListener {
    public final ReportDetailWtpActivity reportActivity;

    public ReportDetailWtpScanListener(ReportDetailWtpActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.openReportPage(this.reportActivity, this.reportActivity.alertTag);
    }
}
