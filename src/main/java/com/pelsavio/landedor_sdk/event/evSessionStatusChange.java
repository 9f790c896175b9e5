/*
 * Carries the session token and a numeric status, both fixed by the two-argument constructor; the
 * empty constructor leaves them null and 0.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * The chat session's status changed.
 */
public class evSessionStatusChange {
    private String token;
    private int status;

    public evSessionStatusChange() {
    }

    public evSessionStatusChange(String token, int status) {
        this.token = token;
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public int getStatus() {
        return status;
    }
}
