package app.chatbot;

/**
 * Posted on CoroutineScopes.getEventBus() when the main screen resumes and when the permission
 * tutorial closes; MainService then checks its ongoing notification again.
 */
public final class ChatbotEvent {
}
