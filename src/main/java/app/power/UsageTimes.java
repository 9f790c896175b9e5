/*
 * Mutable holder for foreground, background and wake time totals, all starting at zero.
 */
package app.power;

public final class UsageTimes {
    public long foregroundTime;
    public long backgroundTime;
    public long wakeTime;

    public UsageTimes() {
        foregroundTime = 0;
        backgroundTime = 0;
        wakeTime = 0;
    }

}
