/*
 * An empty event; posting it is the whole request.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Asks the chat service to end the session.
 */
public class evTerminateSession {
    public evTerminateSession() {
    }
}
