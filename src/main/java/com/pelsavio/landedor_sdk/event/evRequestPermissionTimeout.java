/*
 * An empty event; its arrival is the whole message.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * The remote-assistance question was not answered in time.
 */
public class evRequestPermissionTimeout {
    public evRequestPermissionTimeout() {
    }
}
