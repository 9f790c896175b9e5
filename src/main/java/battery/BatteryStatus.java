/*
 * A mutable holder with one getter and one setter per field and no checks. Every field starts at 0
 * or null, and values are stored exactly as given, so a level outside 0 to 100 is kept as it is.
 * ChargeTimeCalculator clamps the level itself, and DefaultTimeEstimator records it unclamped.
 * Both of those classes read only the level.
 */
package battery;

/**
 * One battery reading: BatteryManager status, level in percent, plug type and the other extras of
 * ACTION_BATTERY_CHANGED. offset is a correction of the level used by the estimator.
 */
public class BatteryStatus {
    private int status;
    private int level;
    private int lowLevel;
    private String technology;
    private int temperature;
    private int voltage;
    private int plugged;
    private int health;
    private int offset;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLowLevel() {
        return lowLevel;
    }

    public void setLowLevel(int lowLevel) {
        this.lowLevel = lowLevel;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getPlugged() {
        return plugged;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
