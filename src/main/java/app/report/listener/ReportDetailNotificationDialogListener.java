/*
 * Shows the notification report confirm dialog on click; confirming runs
 * ReportDetailActionCallback code 1, which launches DefaultStore with mode 2 or 1.
 */
package app.report.listener;

import android.view.View;

import app.reportpopup.ConfirmDialog;

import com.pelsavio.appreport.activity.ReportDetailNotificationActivity;

public final class ReportDetailNotificationDialogListener implements View.OnClickListener {
    public final ReportDetailNotificationActivity reportActivity;

    public ReportDetailNotificationDialogListener(ReportDetailNotificationActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportDetailNotificationActivity activity = this.reportActivity;
        // Skips while the dialog is showing. Otherwise it builds the type 13 dialog once, or
        // resets an existing dialog to type 13 before showing it.
        if(activity.confirmDialog == null || !activity.confirmDialog.isShowing()) {
            if(activity.confirmDialog == null)
                (activity.confirmDialog = new ConfirmDialog(13, activity, null)).callback = new ReportDetailActionCallback(activity, 1);
            else
                activity.confirmDialog.setType(13);
            activity.confirmDialog.showDialog();
        }
    }
}
