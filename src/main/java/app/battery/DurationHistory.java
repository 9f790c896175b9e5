/*
 * Ten Long slots, all starting at zero. BatteryEstimator accumulates into the last one.
 */
package app.battery;

import java.util.LinkedList;

public final class DurationHistory {
    public final LinkedList samples;

    public DurationHistory() {
        samples = new LinkedList();
        samples.clear();
        for (int i = 0; i < 10; i++) {
            samples.add(i, 0L);
        }
    }
}
