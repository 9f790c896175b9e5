/*
 * An empty event; its arrival is the whole message.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * The network came back.
 */
public class evNetworkConnected {
    public evNetworkConnected() {
    }
}
