/*
 * Runnable whose kind picks a job on the LockScreenUIService. Kind 0 resets the lock screen. Kind
 * 1 polls the foreground package every 100 ms after the emergency dialer is opened and adds the
 * lock view back once the user has left the dialer. Any other kind polls the top running task
 * every 100 ms, adds the lock view back as soon as the phone app is not on top, and stops polling
 * once callState is 1.
 */
package app.lockscreen.listeners;

import android.app.ActivityManager;

import app.Utils;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;
import com.pelsavio.tmmssuite.tracker.TrackerHelper;

import java.util.List;

public final class LockScreenTask implements Runnable {
    public final int kind;

    public final LockScreenUIService service;

    public LockScreenTask(LockScreenUIService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        LockScreenUIService service = this.service;
        switch (kind) {
            case 0: {
                final String tag = LockScreenUIService.TAG;
                service.resetLockScreen();
                return;
            }
            case 1: {
                // Watch the foreground app after the emergency dialer was opened and
                // re-add the lock view once the user leaves the dialer.
                boolean running = true;
                // dialerShown turns true the first time the dialer package is on top; until then
                // lastPackage keeps the previous top package.
                boolean dialerShown = false;
                String lastPackage = null;
                checkLoop:
                while (true) {
                    // misses counts consecutive polls away from the dialer. For example, the
                    // dialer on top resets it to 0, and six polls in a row on another package
                    // (about 600 ms) add the view back.
                    int misses = 0;
                    while (running) {
                        try {
                            // An interruption is only printed, and polling goes on, so the thread
                            // ends only through the exit conditions below.
                            Thread.sleep(100L);
                        } catch (InterruptedException interruptedexception) {
                            interruptedexception.printStackTrace();
                        }
                        // A null top package, or a null dialerPackage on the service, skips to
                        // adding the lock view back at once and ends the loop.
                        String topPackage = TrackerHelper.getForegroundPackageName(service.getApplicationContext());
                        if (topPackage != null) {
                            String dialerPackage = service.dialerPackage;
                            if (dialerPackage != null) {
                                if (!dialerShown) {
                                    if (topPackage.equals(dialerPackage)) {
                                        dialerShown = true;
                                    } else if (lastPackage != null && !topPackage.equals(lastPackage)) {
                                        service.addLockView(service.windowManager, service.lockView, service.layoutParams);
                                        running = false;
                                    }
                                    lastPackage = topPackage;
                                    continue;
                                }
                                // Once the dialer has been seen, short switches away are
                                // tolerated: up to five misses keep polling, and the sixth adds
                                // the view back.
                                if (!topPackage.equals(dialerPackage)) {
                                    if (++misses <= 5) {
                                        continue;
                                    }
                                    Utils.logSevereTagged(LockScreenUIService.TAG, "LockScreen tryAddView");
                                    service.addLockView(service.windowManager, service.lockView, service.layoutParams);
                                    running = false;
                                }
                                // Restarting the outer loop resets misses to 0, so only
                                // consecutive misses count; when running is already false this
                                // leads straight to return.
                                continue checkLoop;
                            }
                        }
                        service.addLockView(service.windowManager, service.lockView, service.layoutParams);
                        running = false;
                    }
                    return;
                }
            }
            default: {
                final ActivityManager taskActivityManager = (ActivityManager) service.getApplicationContext().getSystemService("activity");
                List<ActivityManager.RunningTaskInfo> taskInfoList;
                boolean flag = true;
                while (flag) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException interruptedexception) {
                        interruptedexception.printStackTrace();
                    }
                    // Asking for one task returns at most the task on top.
                    taskInfoList = taskActivityManager.getRunningTasks(1);
                    for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                        String packageName = taskInfo.topActivity.getPackageName();
                        final String TAG = LockScreenUIService.TAG;
                        Utils.logSevereTagged(TAG, (new StringBuilder()).append("Checking call: ").append(packageName).toString());
                        // While the phone app is on top polling goes on; any other top package
                        // adds the lock view back and ends the loop.
                        if (packageName.equals("com.android.phone")) {
                            continue;
                        } else {
                            service.addLockView(service.windowManager, service.lockView, service.layoutParams);
                            flag = false;
                            break;
                        }

                    }

                    // callState 1 also ends polling, even in a pass where the view was not added
                    // back.
                    if (service.callState == 1) {
                        flag = false;
                    }
                }
                return;
            }
        }
    }
}
