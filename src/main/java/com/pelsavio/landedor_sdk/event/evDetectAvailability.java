/*
 * An empty event; posting it is the whole request.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Asks the chat service whether support is on duty (answer: evOffDutyCheck).
 */
public class evDetectAvailability {
    public evDetectAvailability() {
    }
}
