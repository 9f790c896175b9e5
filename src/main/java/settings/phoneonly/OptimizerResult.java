/*
 * Carries one boost's outcome; runOptimization never sets freedMemory below 0, and stoppedApps
 * counts packages asked to stop.
 */
package settings.phoneonly;

/**
 * Outcome of one memory boost: bytes of memory freed and apps stopped.
 */
public final class OptimizerResult {
    public final long freedMemory;
    public final int stoppedApps;

    public OptimizerResult(long freedMemory, int stoppedApps) {
        this.freedMemory = freedMemory;
        this.stoppedApps = stoppedApps;
    }
}
