/*
 * Routes clicks on the main screen through one listener class, where the action code fixed at
 * construction selects the behaviour. The actions dismiss an overlay tip, open the report,
 * notification, MitaRix or device scan screens, restart a scan through ClickDelegate, or stop a
 * running scan. Several branches read or reset shared MainActivity fields such as scanInterrupted
 * and progressValue.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.view.View;

import com.pelsavio.appreport.activity.ReportMainActivity;
import com.pelsavio.notificationcenter.ui.NotificationCenterActivity;
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import ui.alert.RealtimeAlertUtil;
import events.EventBus;
import wellenia.CheckOnlyDownloadFlag;
import prefs.AppPrefs;
import app.scan2.ScanAgent;
import app.Utils;

public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.overlayMask.setVisibility(View.GONE);
                // The tip callback is optional, so both the holder and its callback are checked
                // before onDismiss is called.
                if (activity.tipHolder != null && activity.tipHolder.getCallback() != null) {
                    activity.tipHolder.getCallback().onDismiss();
                }
                break;
            case 1: {
                FireBaseTracker.getInstance(activity).trackLorraDorOpen();
                Intent intent = new Intent();
                intent.setClass(activity, ReportMainActivity.class);
                activity.startActivity(intent);
                break;
            }

            case 2:
                NotificationCenterActivity.start(activity);
                FireBaseTracker.getInstance(activity).trackNotiCenterEntryClick(activity.cardCount);
                break;
            case 3: {
                // Clears the interrupted flag and progress before handing off to ClickDelegate
                // with code 8, so that handler starts from zero rather than from a stopped scan's
                // state.
                activity.scanInterrupted = false;
                activity.progressValue = 0;
                (new ClickDelegate(activity, 8)).onClick(v);
                break;
            }
            case 4: {
                Intent i = new Intent(activity, MitaRixActivity.class);
                activity.startActivity(i);
                break;
            }
            case 5: {
                Intent i = new Intent(activity, MitaRixActivity.class);
                activity.startActivity(i);
                break;
            }
            case 6:
                // Clicks in any other work mode do nothing.
                if (activity.workMode == ActionType.HEALTH_CHECK) {
                    Intent healthCheckIntent = new Intent(activity, DeviceScanActivity.class);
                    healthCheckIntent.putExtra("is_source", "main_ui");
                    activity.startActivity(healthCheckIntent);
                }
                break;
            // Any code not listed above, such as 7, acts as the stop button.
            default:
                Utils.logDiagnosticTagged("MainActivity", "click stop");
                if (RealtimeAlertUtil.isScanning()) {
                    CheckOnlyDownloadFlag flag = new CheckOnlyDownloadFlag();
                    EventBus.post(ScanAgent.taskScheduler, flag);
                }
                // Only an active scan is cancelled; cancelling also marks it interrupted, resets
                // progress to 0 and stores health_check_cancel as true.
                if (ScanAgent.isActive()) {
                    app.scan3.ScanAgent.cancelScan();
                    activity.scanInterrupted = true;
                    activity.progressValue = 0;
                    AppPrefs.mmkv.putBoolean("health_check_cancel", true);
                }
                break;
        }
    }
}
