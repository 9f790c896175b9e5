/*
 * One flag for the new state; the empty constructor gives false, which reads the same as
 * disconnected.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Remote assistance was connected or disconnected.
 */
public class evRemoteStateChanged {
    private boolean connected;

    public evRemoteStateChanged() {
    }

    public evRemoteStateChanged(boolean connected) {
        this.connected = connected;
    }

    public boolean getConnected() {
        return connected;
    }
}
