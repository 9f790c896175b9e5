/*
 * Adds an in-memory active flag to the smart-screen item settings; the flag starts false and is
 * not persisted.
 */
package state;

/**
 * The smart-screen mode in force while the screen is off.
 */
public class ScreenState extends ItemSettings {
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
