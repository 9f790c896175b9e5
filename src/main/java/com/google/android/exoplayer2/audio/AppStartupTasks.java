/*
 * Carries out one of two deferred start-up jobs chosen by caseId, casting owner to the type that
 * case needs. The owner passed in must match the case, or run throws ClassCastException.
 */
package com.google.android.exoplayer2.audio;

import com.pelsavio.tmmssuite.consumer.MainService;
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;

/**
 * Runnables of the app, told apart by their case number. Case 2: MainService's start-up work off
 * the main thread (the fraud buster cache, the daily feature log alarm and, from API 23 on, the
 * browsing protection; below API 23 MainService posts that one itself a second later). Case 3:
 * the welcome screen's delayed routing (intro or the next page).
 */
public final class AppStartupTasks implements Runnable {
    public final int caseId;
    public final Object owner;
    public final boolean flag;

    public AppStartupTasks(int caseId, Object owner, boolean flag) {
        this.caseId = caseId;
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (caseId) {
            case 2: {
                MainService service = (MainService) owner;
                // The three service calls run in this order on the runnable's thread. A set flag
                // skips only the browsing protection start.
                service.loadSymeNixData();
                service.scheduleFeatureLog();
                if (!flag) {
                    service.initBrowsingProtection();
                }
                return;
            }
            case 3:
                ((WelcomeActivity) owner).launchIntroOrProceed(flag);
                return;
            default:
                // Any other case throws instead of being ignored, so a wrong caseId shows up when
                // the task runs.
                throw new IllegalStateException("no task for case " + caseId);
        }
    }
}
