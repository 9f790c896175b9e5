/*
 * An empty event; its arrival is the whole message.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * The chat server is under maintenance.
 */
public class evUnderMaintenance {
    public evUnderMaintenance() {
    }
}
