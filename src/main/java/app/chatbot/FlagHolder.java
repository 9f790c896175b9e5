/*
 * Wraps one boolean fixed at construction.
 */
package app.chatbot;

public final class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
