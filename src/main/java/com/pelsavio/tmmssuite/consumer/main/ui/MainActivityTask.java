/*
 * Redraws the dashboard's scan display for MainActivity, using the progressValue the activity
 * already holds rather than a value of its own.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

/**
 * Runs on the UI thread after a scan event: 6 after a progress change, 5 after a status change
 * (progressValue 101 ends the scan).
 */
public final class MainActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Nothing is drawn once the activity reports it is no longer running.
        if (!activity.isRunning()) {
            return;
        }
        switch (kind) {
            case 5:
                // With progressValue 30, workMode becomes SECURITY_SCAN and 30% shows. With 101
                // the scan ends, which sets workMode back to NORMAL.
                if (activity.progressValue >= 101) {
                    activity.updateProgress(101, false);
                } else {
                    activity.workMode = ActionType.SECURITY_SCAN;
                    activity.updateProgress(activity.progressValue, false);
                }
                return;
            default:
                activity.updateProgress(activity.progressValue, false);
                return;
        }
    }
}
