/*
 * Runs the entry check for cases 1 and 2 on the thread that executes it. Every other case,
 * including 0, returns without doing anything.
 */
package com.google.android.exoplayer2.analytics;

import com.pelsavio.landedor_sdk.manager.LandeDorManager;

/**
 * Tasks of the chat support (LandeDor) integration, by case. 1 and 2, run by MonitorTimerTask once
 * a day: the support entry is checked again (as LandeDorUtil.setEntryListenerAndCheck does).
 * Case 0 is the SDK's analytics listener object, on which nothing is run.
 */
public final class LandeDorEntryCheck implements Runnable {
    public final int caseId;

    public LandeDorEntryCheck(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 1:
            case 2:
                LandeDorManager.getInstance().checkLandedorEntryShow();
                return;
            default:
                return;
        }
    }
}
