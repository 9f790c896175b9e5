package app.event;

/** Asks MainService to put the accessibility service in the foreground too. */
public final class ForegroundEvent {
}
