/*
 * Handles taps on the send-log screen's radio options and send button, with one instance per
 * button and a fixed mode. Modes 0 to 2 forward to SendLogsActivity.selectLogOption. Any other
 * mode, when the network is available, passes the attached screenshots and the listed log files
 * along with the collect directory. It then starts a DeviceLogCollector stored on the activity,
 * sends the manual feedback, records it as sent and shows the activity's dialog 1013. When
 * offline, only a no-connection dialog appears and nothing is sent.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.text.TextUtils;
import android.view.View;

import com.pelsavio.autofeedback.AutoFeedbackModule;
import com.pelsavio.socialprivacyscanner.view.SimpleDialogClickListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.io.File;
import java.util.ArrayList;

import app.AppContextHolder;
import dialog.AlertDialogBuilder;
import feedback.FeedbackPrefs;
import app.util.BillingLogger;
import diagnostics.DeviceLogCollector;
import util.AppUtils;

public final class SendLogsButtonClickListener implements View.OnClickListener {
    /**
     * Fixed at construction: the activity passes 0 to 2 for the radio options and 3 for the send
     * button, and 3, like any value above 2, reaches the default branch.
     */
    public final int mode;
    public final SendLogsActivity activity;

    public SendLogsButtonClickListener(SendLogsActivity activity, int index) {
        this.mode = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int a = mode;
        SendLogsActivity instance = this.activity;
        // Modes 0 to 2 only set the log options. Any other mode sends the logs, or shows a
        // no-connection dialog when offline.
        switch (a) {
            case 0:
                instance.selectLogOption(true, false);
                return;

            case 1:
                instance.selectLogOption(false, false);
                return;

            case 2:
                instance.selectLogOption(false, true);
                return;

            default:
                if (AppUtils.isNetworkAvailable(instance)) {
                    File logDir = new File(BillingLogger.getCollectDir(true));
                    // Empty paths in the list are skipped. Every other path is passed along with
                    // the log directory.
                    for (String path : (ArrayList<String>) instance.logPaths) {
                        if (!TextUtils.isEmpty(path)) {
                            com.bumptech.glide.c_2.p(new File(path), logDir);
                        }
                    }
                    new BillingLogger(AppContextHolder.context);
                    File[] files = BillingLogger.listLogFiles();
                    for (int i = 0; i < files.length; i++) {
                        com.bumptech.glide.c_2.p(files[i], logDir);
                    }
                    // The collector is kept on the activity and is given the activity as its
                    // context before compressLogs is called on it.
                    instance.uploader = new DeviceLogCollector();
                    instance.uploader.context = instance;
                    try {
                        // Short pause before the upload starts. An interruption is only printed,
                        // and the upload still goes ahead.
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The type is 100 when logs were collected and 102 otherwise.
                    int uploadType = !BillingLogger.collectAllowed ? 102 : 100;
                    instance.uploader.compressLogs(uploadType);
                    AutoFeedbackModule.getInstance().sendFeedbackWithType("Manual");
                    // Feedback is marked as sent as soon as the upload starts, not when it
                    // finishes.
                    FeedbackPrefs.markSent(instance, true);
                    // Dialog 1013 is built in SendLogsActivity.onCreateDialog; its OK button and
                    // cancelling both finish the activity.
                    instance.showDialog(1013, null);
                    return;
                }
                // Offline branch: no files are passed on and no upload starts, and the screen
                // stays open so the user can press send again.
                AlertDialogBuilder builder = new AlertDialogBuilder(instance);
                builder.setTitle(R.string.no_connection);
                builder.setMessage(R.string.check_connection);
                builder.setPositiveButton(R.string.ok, new SimpleDialogClickListener(15));
                builder.cancelable = true;
                builder.create().show();
                return;
        }
    }
}
