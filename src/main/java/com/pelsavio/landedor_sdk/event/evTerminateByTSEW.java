/*
 * Carries one reason code, fixed at construction; the empty constructor gives 0, the code that
 * asks for feedback.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Posted (sticky) when support ends the session from its side; reason 0 asks for feedback.
 */
public class evTerminateByTSEW {
    private int terminateReason;

    public evTerminateByTSEW() {
    }

    public evTerminateByTSEW(int terminateReason) {
        this.terminateReason = terminateReason;
    }

    public int getTerminateReason() {
        return terminateReason;
    }
}
