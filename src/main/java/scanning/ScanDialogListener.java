/*
 * One dialog click listener class whose behaviour is picked by the action fixed at construction;
 * the pressed button (which) is not read.
 */
package scanning;

import android.content.DialogInterface;

import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;

/**
 * Buttons of the scan screen's dialogs: 0 closes the screen (expired license), 1 stops the
 * running scan, 2 keeps it running.
 */
public final class ScanDialogListener implements DialogInterface.OnClickListener {
    public final DeviceScanActivity activity;
    public final int action;

    public ScanDialogListener(DeviceScanActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                dialog.dismiss();
                activity.finish();
                break;
            case 1:
                dialog.dismiss();
                // Both static flags are set before cancelScan is called, so they are already true
                // while the cancel runs.
                DeviceScanActivity.isScanCanceled = true;
                DeviceScanActivity.isCancelScan = true;
                // The waiting dialog is shown before the cancel is requested.
                activity.showWaitingDialog();
                app.scan3.ScanAgent.cancelScan();
                break;
            default:
                // Any other action only dismisses the dialog and leaves the scan running.
                dialog.dismiss();
                break;
        }
    }
}
