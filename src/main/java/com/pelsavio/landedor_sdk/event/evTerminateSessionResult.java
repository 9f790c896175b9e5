/*
 * An empty event; its arrival is the whole message.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * The session was ended.
 */
public class evTerminateSessionResult {
    public evTerminateSessionResult() {
    }
}
