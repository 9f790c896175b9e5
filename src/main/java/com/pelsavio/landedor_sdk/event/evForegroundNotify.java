/*
 * A single flag: true shows the notification and false drops it; the empty constructor gives
 * false.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Asks the chat service to show (true) or drop (false) its remote-assistance notification.
 */
public class evForegroundNotify {
    private boolean show;

    public evForegroundNotify() {
    }

    public evForegroundNotify(boolean show) {
        this.show = show;
    }

    public boolean getShow() {
        return show;
    }
}
