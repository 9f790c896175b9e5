/*
 * Click handler that opens the report page keyed report_alert_wifi_checker, using the Wi-Fi report
 * detail activity given at construction as context.
 */
package app.report.listener;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailWifiActivity;

import lorrador.ReportUtils;

public final class ReportDetailWifiScanListener implements View.OnClickListener {
    public final ReportDetailWifiActivity reportActivity;

    public ReportDetailWifiScanListener(ReportDetailWifiActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportUtils.openReportPage(this.reportActivity, "report_alert_wifi_checker");
    }
}
