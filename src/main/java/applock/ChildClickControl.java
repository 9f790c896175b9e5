/*
 * Implementations switch tap handling of their child views off and back on around a request.
 */
package applock;

/**
 * A page whose controls can be made not to take taps while a request of it is running.
 */
public interface ChildClickControl {
    void enableChildClicks();

    void disableChildClicks();
}
