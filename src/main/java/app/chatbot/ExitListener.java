/*
 * Callback pair for the app moving between foreground and background.
 */
package app.chatbot;

/**
 * Hears the app go to the background (onExit) and come back (onEnter).
 */
public interface ExitListener {
    void onEnter();

    void onExit();
}
