/*
 * An empty event; its arrival is the whole request.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Asks the chat screen to show the feedback dialog.
 */
public class evShowFeedbackDialog {
    public evShowFeedbackDialog() {
    }
}
