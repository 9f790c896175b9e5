/*
 * Callers feed readings with addSample and call calibrate after a discharge, then read estimates;
 * DefaultTimeEstimator implements it.
 */
package battery;

/**
 * Learns how fast the battery drains and estimates the time left, in milliseconds.
 */
public interface TimeEstimator {
    void addSample(BatteryStatus status);

    /** Fits the drain rate to the samples of the last discharge. */
    void calibrate();

    /** Time left at the given level. */
    long estimateTime(int level);

    /** Time left at the given level once use changes by percent (positive saves battery). */
    long adjustTime(int level, float percent);
}
