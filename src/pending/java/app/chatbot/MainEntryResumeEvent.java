package app.chatbot;

/** Posted when the main screen comes to the front; MainService then checks its notification. */
public final class MainEntryResumeEvent {
}
