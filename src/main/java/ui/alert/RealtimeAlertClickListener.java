/*
 * Click handler for the general realtime malware alert. One instance is made for each button, and
 * each carries its own action code.
 */
package ui.alert;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.AppContextHolder;
import app.callblock.ui.ActivityRef;

import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

public final class RealtimeAlertClickListener implements View.OnClickListener {

    public final int action; // 0=open history; 1=close; other=uninstall
    public final RealtimeAlert alert;

    public RealtimeAlertClickListener(RealtimeAlert alert, int action) {
        this.action = action;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        RealtimeAlert alert = this.alert;
        switch (action) {
            default: // delete
                // The flag is set before the uninstall starts. Unlike the PUA delete, this branch
                // does not finish the alert, so it remains under the system uninstall screen.
                alert.deleting = true;

                // The threat type sent to analytics is derived from the virus name and the privacy
                // level.
                String threatType = FireBaseTracker.getThreatType(alert.virusName, alert.privacyLevel);
                FireBaseTracker
                        .getInstance(AppContextHolder.context)
                        .trackThreatScanAction(
                                "realtime_popup", "remove", null, alert.appName, alert.packageName, threatType, alert.virusName);

                Intent deleteIntent = new Intent(
                        "android.intent.action.DELETE", Uri.parse("package:" + alert.packageName));
                alert.startActivity(deleteIntent);
                break;
            case 0: // show history detail
                // Without a history id the button does nothing.
                if (!TextUtils.isEmpty(alert.historyId)) {
                    new ActivityRef(alert).execute();
                }
                break;
            case 1: // keep
                alert.finish();
                break;
        }
    }
}
