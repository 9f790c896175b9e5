/*
 * Holds one snapshot of memory and battery for the optimizer screen, with the used-memory
 * percentage worked out once in the constructor.
 */
package app.optimizer;

/**
 * What the optimizer screen shows: memory in use and the battery.
 */
public final class OptimizerStatusHolder {
    public long totalMemory;
    public long availableMemory;
    public int memoryUsedPercent;
    public int batteryLevel;
    public boolean charging;

    public OptimizerStatusHolder(long totalMemory, long availableMemory, int batteryLevel, boolean charging) {
        this.totalMemory = totalMemory;
        this.availableMemory = availableMemory;
        // For example, total 4000 and available 1000 give 3000 * 100 / 4000 = 75. The product is
        // taken in long before the int cast, and a total of zero or less gives 0 instead of
        // dividing by zero. Changing the public fields later does not recompute the percentage.
        this.memoryUsedPercent = totalMemory <= 0 ? 0 : (int) ((totalMemory - availableMemory) * 100 / totalMemory);
        this.batteryLevel = batteryLevel;
        this.charging = charging;
    }
}
