/*
 * Both fields start at 0 and have plain accessors that store values unchecked, in the same
 * milliseconds that ChargeTimeCalculator and TimeEstimator return.
 */
package battery;

/**
 * Battery time estimate in milliseconds: the standby time of the current level and the time left
 * with the current use.
 */
public class BatteryTime {
    private long standbyTime;
    private long remainingTime;

    public long getStandbyTime() {
        return standbyTime;
    }

    public void setStandbyTime(long standbyTime) {
        this.standbyTime = standbyTime;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }
}
