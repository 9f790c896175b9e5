/*
 * One click listener class serves two buttons of DeviceScanActivity; the action fixed at
 * construction decides which.
 */
package scanning;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;

import app.scan2.ScanAgent;

/**
 * Taps on the scan screen: 0 the stop button, which asks before stopping a running scan; any other
 * value the close button of the tip bar.
 */
public final class ScanActionListener implements View.OnClickListener {
    public final DeviceScanActivity activity;
    public final int action;

    public ScanActionListener(DeviceScanActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // While ScanAgent reports an active scan, dialog 200 asks first instead of closing; with
        // no scan running, the screen finishes at once.
        if (action == 0) {
            if (ScanAgent.isActive()) {
                activity.showDialog(200);
            } else {
                activity.finish();
            }
        } else {
            activity.permTipBar.setVisibility(View.GONE);
        }
    }
}
