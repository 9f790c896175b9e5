/*
 * time records the wall-clock milliseconds at which the event object was created.
 */
package app.worker;

/**
 * Event asking the monitors (app lock, pay guard) to make sure they are running.
 */
public final class TrackingInfo {
    public final long time = System.currentTimeMillis();
}
