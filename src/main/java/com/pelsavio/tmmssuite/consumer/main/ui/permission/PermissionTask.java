/*
 * Runs one delayed step for AllowPermissionsActivity, chosen by kind; kinds 0 to 2 each make one
 * call and return. Any other kind loops on its own thread and wakes every second until the
 * activity finishes or is destroyed. Whenever the activity is marked active but is not in the
 * foreground, it posts a check to the main handler. That check runs on the main thread, refreshes
 * the permission states, and brings the screen back once the entry at currentPos reaches state 2.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

/**
 * Delayed steps of AllowPermissionsActivity, by [kind]: 0 shows the accessibility tutorial, 1 asks
 * for the next missing entry, 2 asks to turn location on, 3 (a thread) brings the screen back once
 * the entry being asked for is granted in the settings.
 */
public final class PermissionTask implements Runnable {
    public final AllowPermissionsActivity activity;
    public final int kind;

    public PermissionTask(AllowPermissionsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                PermissionTutorialActivity.start(this.activity, 1, 0x10);
                return;
            case 1:
                this.activity.gotoSystemSetting();
                return;
            case 2:
                this.activity.showEnableLocationHint();
                return;
            default:
                // This loop sleeps, so it must run on its own thread rather than the main one.
                // Interrupting the thread ends it at once.
                while (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (this.activity.active && !this.activity.isForeground()) {
                        this.activity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                returnIfGranted();
                            }
                        });
                    }
                }
                return;
        }
    }

    private void returnIfGranted() {
        AllowPermissionsActivity screen = this.activity;
        // These guards mean get(currentPos) below cannot throw. For example, with 3 entries and
        // currentPos 3, the method returns without doing anything.
        if (screen.isFinishing() || screen.permissions == null || screen.permissions.isEmpty()
                || screen.currentPos >= screen.permissions.size()) {
            return;
        }
        // The states are refreshed before the current entry is read, so a grant made in the
        // settings is seen.
        screen.checkPermissions();
        if (((SensorStatsWrapper) screen.permissions.get(screen.currentPos)).state == 2) {
            screen.backToActivity();
        }
    }
}
