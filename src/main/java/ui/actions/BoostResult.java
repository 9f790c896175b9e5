/*
 * Mutable value object that BoostController builds from the arguments of update.
 */
package ui.actions;

/** Outcome of a boost (stop or freeze apps): memory freed, apps handled, and which action ran. */
public class BoostResult {
    /** Memory freed, in bytes. */
    public long freedMemory;
    /** Apps stopped or frozen. */
    public long appCount;
    /** True when apps were stopped (force-stop), false when they were frozen (hibernated). */
    public boolean stopped;

    /**
     * Arguments are stored as given; no range is checked, so negative figures pass through.
     */
    public BoostResult(long freedMemory, long appCount, boolean stopped) {
        this.freedMemory = freedMemory;
        this.appCount = appCount;
        this.stopped = stopped;
    }
}
