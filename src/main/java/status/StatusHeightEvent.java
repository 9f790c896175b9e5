/*
 * Immutable event that carries the measured status-area height to the bus subscribers.
 */
package status;

/** Posted on the app event bus when the dashboard's status area got its height (pixels). */
public final class StatusHeightEvent {
    public final int height;

    public StatusHeightEvent(int height) {
        this.height = height;
    }
}
