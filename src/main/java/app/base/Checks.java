/*
 * Fails fast with a NullPointerException whose message is "event" when a handler receives no
 * event.
 */
package app.base;

import java.util.Objects;

/**
 * Argument checks of the event handlers.
 */
public final class Checks {
    private Checks() {
    }

    /** The event must be there. */
    public static void verify(Object event) {
        Objects.requireNonNull(event, "event");
    }
}
