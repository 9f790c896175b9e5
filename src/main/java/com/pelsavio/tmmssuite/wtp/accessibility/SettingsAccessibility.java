/*
 * Keeps a static cancel flag for a force-stop run and a per-instance pending-check flag.
 */
package com.pelsavio.tmmssuite.wtp.accessibility;

/**
 * Stopping apps through the system settings with the accessibility service. Only its cancel
 * switch and pending check are reached in this build.
 */
public final class SettingsAccessibility {
    /** Set to stop the force-stop run in progress. */
    public static volatile boolean forceStopCancelled;
    public boolean pendingCheck;

    public static void stopForceStopTask() {
        // Only raises the flag; nothing shown here lowers it again.
        forceStopCancelled = true;
    }

    /** Runs the check queued on the accessibility service, once. */
    public static void runPendingCheck(SettingsAccessibility accessibility) {
        // A null service is ignored; the flag is cleared, so a second call finds nothing pending.
        if (accessibility != null) {
            accessibility.pendingCheck = false;
        }
    }
}
