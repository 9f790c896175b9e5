/*
 * Runs one of two actions chosen by caseId. value is a delay for case 2 and a cut-off time for
 * case 3; owner must be a SingletonHolder for case 2 and is not read for case 3.
 */
package com.google.android.exoplayer2.audio;

import app.database.MessageRepository;
import app.lock2.SingletonHolder;

/**
 * Runnables of the app, told apart by their case number. Case 2: the fingerprint unlock was
 * locked out; the lock screens may listen again after the given delay (FingerprintResultHandler).
 * Case 3: on the browsing-history thread (owner), the web guard history created before the given
 * time is deleted (MainService, at browsing protection start).
 */
public final class d_2 implements Runnable {
    public final Object owner;
    public final long value;
    public final int caseId;

    public d_2(Object owner, long value, int caseId) {
        this.owner = owner;
        this.value = value;
        this.caseId = caseId;
    }

    @Override
    public void run() {
        switch (caseId) {
            case 2:
                ((SingletonHolder) owner).checkSuccessWithDelay(value);
                return;
            case 3:
                MessageRepository.getInstance().dao.deleteHistoryBefore(value);
                return;
            default:
                // Any other case throws, so a wrong caseId shows up when the task runs.
                throw new IllegalStateException("no task for case " + caseId);
        }
    }
}
