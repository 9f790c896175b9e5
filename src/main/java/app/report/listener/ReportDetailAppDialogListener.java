/*
 * Opens the app report confirm dialog on each click, building it once for the activity and reusing
 * it afterwards.
 */
package app.report.listener;

import android.view.View;

import app.reportpopup.ConfirmDialog;

import com.pelsavio.appreport.activity.ReportDetailAppActivity;

public final class ReportDetailAppDialogListener implements View.OnClickListener {
    public final ReportDetailAppActivity reportActivity;

    public ReportDetailAppDialogListener(ReportDetailAppActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        ReportDetailAppActivity activity = this.reportActivity;
        // Does nothing while the dialog is showing, so repeated taps never stack dialogs.
        if(activity.confirmDialog == null || !activity.confirmDialog.isShowing()) {
            // The first use builds type 8 with the activity as its callback; later uses refresh
            // the data from getDialogData instead of rebuilding.
            if(activity.confirmDialog == null)
                (activity.confirmDialog = new ConfirmDialog(8, activity, activity.getDialogData())).callback = activity;
            else
                activity.confirmDialog.setData(activity.getDialogData());
            activity.confirmDialog.showDialog();
        }
    }
}
