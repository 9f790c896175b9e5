/*
 * One flag with a chained setter; when unset it is false, so the farewell shows by default.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * The user ended the session; a quiet close shows no farewell.
 */
public class evTerminateSessionByUser {
    private boolean quietClose;

    public evTerminateSessionByUser() {
    }

    public boolean isQuietClose() {
        return quietClose;
    }

    public evTerminateSessionByUser setQuietClose(boolean quietClose) {
        this.quietClose = quietClose;
        return this;
    }
}
