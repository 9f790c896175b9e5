/*
 * Serializable snapshot of battery level, status, temperature and plug state. toString reports
 * only plug and status.
 */
package app.battery;

import java.io.Serializable;

public final class BatteryState implements Serializable {
    public int level;
    public int status;
    public int temperature;
    public int plugged;

    @Override
    public final String toString() {
        return "Pusgged: " + this.plugged + " Status: " + this.status;
    }
}
