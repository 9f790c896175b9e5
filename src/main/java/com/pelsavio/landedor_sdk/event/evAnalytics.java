/*
 * Carries an event name and its parameter bundle; the empty constructor leaves both null, so
 * readers must check for null.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * An analytics event of the chat, handed to the app's tracker.
 */
public class evAnalytics {
    private String eventName;
    private android.os.Bundle bundle;

    public evAnalytics() {
    }

    public evAnalytics(String eventName, android.os.Bundle bundle) {
        this.eventName = eventName;
        this.bundle = bundle;
    }

    public String getEventName() {
        return eventName;
    }

    public android.os.Bundle getBundle() {
        return bundle;
    }
}
