/*
 * A Runnable for a background thread such as ScanThread. For kind 0 it takes the check list from
 * MitaRixScanTask and hands each result to the UI thread through ScanResultUpdater. It then has
 * the activity show its health check result.
 */
package scanning;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;

import java.util.List;

import app.mitarix.MitaRixScanTask;
import app.scan4.ScanResultUpdater;

/**
 * Work of the scan screen: 0 checks the device's settings and features one by one (showing each
 * on the screen), then starts the security scan; any other value hides the first-use tip.
 */
public final class ScanTask implements Runnable {
    public final DeviceScanActivity activity;
    public final int kind;

    public ScanTask(DeviceScanActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0) {
            activity.permTipBar.setVisibility(View.GONE);
            return;
        }
        List<MitaRixScanTask.Check> checks = MitaRixScanTask.runChecks(activity.getApplicationContext());
        for (MitaRixScanTask.Check check : checks) {
            // Checks between items for a finishing activity, so nothing more is posted to a
            // closing screen and showHealthCheckResult is not reached.
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new ScanResultUpdater(activity, check.model, check.code, check.group));
            try {
                // The 150 ms pause spaces the results so they appear one after another; five
                // checks take about 0.75 s.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                // An interrupt ends the task without showing the health check result.
                return;
            }
        }
        activity.runOnUiThread(activity::showHealthCheckResult);
    }
}
