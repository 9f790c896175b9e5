/*
 * A Runnable that branches on a case number fixed at construction, with b holding the object it
 * acts on.
 */
package androidx.activity;

import evrivo.EvriVoScanner;

/**
 * Background runnables by case; b is the object the case works on.
 * 28: the Pay Guard app check, run on its own thread once the device (SafetyNet) step is done.
 */
public final class e_2 implements Runnable {
    public final Object b;
    public final int caseId;

    public e_2(Object owner, int caseId) {
        this.b = owner;
        this.caseId = caseId;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 28:
                ((EvriVoScanner) this.b).scanApps();
                return;
            default:
                return;
        }
    }
}
