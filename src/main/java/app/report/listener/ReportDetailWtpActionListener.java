/*
 * Decides what a click on the Wtp report action does from two activity flags. Without serviceReady
 * it shows the alert dialog. With the service ready but featureEnabled false, it opens a report
 * dialog chosen by viewModel.pageType. With both true it does nothing.
 */
package app.report.listener;

import android.view.View;

import app.reportpopup.ConfirmDialog;

import com.pelsavio.appreport.activity.ReportDetailWtpActivity;

public final class ReportDetailWtpActionListener implements View.OnClickListener {
    public final ReportDetailWtpActivity reportActivity;

    public ReportDetailWtpActionListener(ReportDetailWtpActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportDetailWtpActivity activity = this.reportActivity;
        if(!activity.serviceReady) {
            int depth =activity.viewModel.pageType;
            if(activity.alertDialog == null || !activity.alertDialog.isShowing()) {
                // alertDialog is built once as type 0 with result code 0, whose confirm enables
                // protection and opens the permission screen; it is not reopened while showing.
                if(activity.alertDialog == null)
                    (activity.alertDialog = new ConfirmDialog(0, activity, null)).callback = new ReportDetailWtpResultCallback(activity, 0);
                else
                    activity.alertDialog.setType(0);
                activity.alertDialog.showDialog();
            }
        } else if(!activity.featureEnabled) {
            int depth = activity.viewModel.pageType;
            // Page types map to report dialog types as 4 to 3, 5 to 4, 6 to 5 and 9 to 6; any
            // other page type leaves the click without effect.
            switch(depth) {
                case 4:
                    ReportDetailWtpActivity.showReportDialog(activity, 3);
                    return;
                case 5:
                    ReportDetailWtpActivity.showReportDialog(activity, 4);
                    return;
                case 6:
                    ReportDetailWtpActivity.showReportDialog(activity, 5);
                    return;
                case 9:
                    ReportDetailWtpActivity.showReportDialog(activity, 6);
                    return;
            }
        }
    }
}
