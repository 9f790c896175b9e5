package app.chatbot;

/** Posted when the licence was fetched or changed; MainService then checks its notification. */
public final class LicenseUpdateEvent {
}
