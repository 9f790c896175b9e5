/*
 * Routes a click on the Wi-Fi report to one of two confirm dialogs held on the activity, depending
 * on location access. Each dialog is built once, reset to its type on reuse, and not reopened
 * while showing. Each is wired to a ReportDetailWifiResultCallback whose code decides the confirm
 * action.
 */
package app.report.listener;

import android.os.Build;
import android.view.View;

import app.config.AppPermissionUtils;
import app.reportpopup.ConfirmDialog;

import com.pelsavio.appreport.activity.ReportDetailWifiActivity;

import location.LocationHelper;

public final class ReportDetailWifiPermissionListener implements View.OnClickListener {
    public final ReportDetailWifiActivity reportActivity;

    public ReportDetailWifiPermissionListener(ReportDetailWifiActivity activity) {
        this.reportActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Below API 23, location access is not checked at all. From 23 up, the enable dialog needs
        // either fine or coarse permission, and LocationHelper.isLocationEnabled must also be
        // true.
        if(Build.VERSION.SDK_INT < 23 || ((AppPermissionUtils.hasPermission(this.reportActivity, "android.permission.ACCESS_FINE_LOCATION") || AppPermissionUtils.hasPermission(this.reportActivity, "android.permission.ACCESS_COARSE_LOCATION")) && LocationHelper.isLocationEnabled())) {
            ReportDetailWifiActivity activity = this.reportActivity;
            if (activity.enableDialog == null || !activity.enableDialog.isShowing()) {
                // The enable dialog is type 7 with result code 1, whose confirm turns on
                // wificheckerstatus and refreshes the screen.
                if (activity.enableDialog == null) {
                    (activity.enableDialog = new ConfirmDialog(7, activity, null)).callback = new ReportDetailWifiResultCallback(activity, 1);
                } else {
                    activity.enableDialog.setType(7);
                }
                activity.enableDialog.showDialog();
            }
        } else {
            // location permission or location service is missing
            ReportDetailWifiActivity activity2 = this.reportActivity;
            if (activity2.locationDialog == null || !activity2.locationDialog.isShowing()) {
                // The location dialog is type 1 with result code 0, whose confirm marks the
                // activity for refresh and asks for location.
                if (activity2.locationDialog == null) {
                    (activity2.locationDialog = new ConfirmDialog(1, activity2, null)).callback = new ReportDetailWifiResultCallback(activity2, 0);
                } else {
                    activity2.locationDialog.setType(1);
                }
                activity2.locationDialog.showDialog();
            }
        }
    }
}
