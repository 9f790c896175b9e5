/*
 * Reports whether starting a session worked, with a reason, two tokens and whether the session was
 * restored. Setters return the event so it is built in one chain; unset strings are null and unset
 * flags are false.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Result of evStartSession.
 */
public class evStartSessionResult {
    private boolean success;
    private String reason;
    private String token;
    private String sessionToken;
    /**
     * False unless set, so a result built without it reads as a session that was not restored.
     */
    private boolean restored;

    public evStartSessionResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public evStartSessionResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public evStartSessionResult setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public String getToken() {
        return token;
    }

    public evStartSessionResult setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public evStartSessionResult setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    public boolean isRestored() {
        return restored;
    }

    public evStartSessionResult setRestored(boolean restored) {
        this.restored = restored;
        return this;
    }
}
