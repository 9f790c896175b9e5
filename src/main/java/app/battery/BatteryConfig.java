/*
 * Holds mutable battery-tracking settings and counters as public fields, with defaults set in the
 * constructor.
 */
package app.battery;

public final class BatteryConfig {
    public int state;
    public long chargeStartTime;
    public long dischargeStartTime;
    public int lowBatteryThreshold;
    public int criticalBatteryThreshold;
    public int lastState;
    public long maxDuration;
    public long totalDischargeTime;
    public long minDuration;
    public long dischargeCount;
    public int maxImprovementPercent;
    public boolean isCharging;
    public int mode;
    public long totalChargeTime;
    public long chargeCount;
    public long lastUnplugEvent;
    public boolean isInitialized;
    public long lastPlugEvent;

    public BatteryConfig() {
        this.chargeStartTime = 0L;
        this.dischargeStartTime = 0L;
        // The low and critical thresholds both default to 20.
        this.lowBatteryThreshold = 20;
        this.criticalBatteryThreshold = 20;
        // The default maximum 18000 is above the default minimum 7200, and both exceed the 60
        // floor that clampMinimumSeconds applies.
        this.maxDuration = 18000L;
        this.minDuration = 7200L;
        this.maxImprovementPercent = 100;
        this.mode = 0;
        this.totalChargeTime = 0L;
        this.totalDischargeTime = 0L;
        this.chargeCount = 0L;
        this.dischargeCount = 0L;
        this.lastPlugEvent = 0L;
        this.lastUnplugEvent = 0L;
        this.state = 0;
        this.lastState = 0;
        this.isCharging = false;
        this.isInitialized = false;
    }

    /**
     * Raises any value below 60 to 60. For example, 45 becomes 60, while 7200 is returned
     * unchanged.
     */
    public static long clampMinimumSeconds(final long n) {
        return (n < 60L) ? 60L : n;
    }
}
