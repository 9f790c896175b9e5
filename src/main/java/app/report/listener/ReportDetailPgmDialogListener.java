/*
 * Shows the PGM confirm dialog on click; confirming runs ReportDetailActionCallback code 2, which
 * opens the permission screen tagged from_pay_guard.
 */
package app.report.listener;

import android.view.View;

import app.reportpopup.ConfirmDialog;

import com.pelsavio.appreport.activity.ReportDetailPGMActivity;

public final class ReportDetailPgmDialogListener implements View.OnClickListener {
    public final ReportDetailPGMActivity reportActivity;

    public ReportDetailPgmDialogListener(ReportDetailPGMActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportDetailPGMActivity activity = this.reportActivity;
        // The dialog is built once as type 2 and reset to type 2 on reuse, and is never shown
        // twice at once.
        if(activity.confirmDialog == null || !activity.confirmDialog.isShowing()) {
            if(activity.confirmDialog == null)
                (activity.confirmDialog = new ConfirmDialog(2, activity, null)).callback = new ReportDetailActionCallback(activity, 2);
            else
                activity.confirmDialog.setType(2);
            activity.confirmDialog.showDialog();
        }
    }
}
