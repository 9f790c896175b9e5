/*
 * Shows the SymeNix confirm dialog on click; confirming runs ReportDetailActionCallback code 0,
 * which launches DefaultStore with mode 1 or 0.
 */
package app.report.listener;

import android.view.View;

import app.reportpopup.ConfirmDialog;

import com.pelsavio.appreport.activity.ReportDetailSymeNixActivity;

public final class ReportDetailSymeNixDialogListener implements View.OnClickListener {
    public final ReportDetailSymeNixActivity reportActivity;

    public ReportDetailSymeNixDialogListener(ReportDetailSymeNixActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportDetailSymeNixActivity activity = this.reportActivity;
        // Skips while the dialog is showing. Otherwise it builds the type 11 dialog once, or
        // resets the existing one to type 11.
        if(activity.confirmDialog == null || !activity.confirmDialog.isShowing()) {
            if(activity.confirmDialog == null)
                (activity.confirmDialog = new ConfirmDialog(11, activity, null)).callback = new ReportDetailActionCallback(activity, 0);
            else
                activity.confirmDialog.setType(11);
            activity.confirmDialog.showDialog();
        }
    }
}
