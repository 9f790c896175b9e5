/*
 * Collects what starting a session takes: two tokens, a uuid, the push registration token and the
 * support code. Each setter returns the event so it is built in one chain. Any field left unset is
 * null, so the receiver must decide what a missing value means.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Asks the chat service to start (or restore) a session.
 */
public class evStartSession {
    private String sessionToken;
    private String token;
    private String uuid;
    private String fcmRegToken;
    private String supportCode;

    public evStartSession() {
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public evStartSession setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    public String getToken() {
        return token;
    }

    public evStartSession setToken(String token) {
        this.token = token;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public evStartSession setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getFcmRegToken() {
        return fcmRegToken;
    }

    public evStartSession setFcmRegToken(String fcmRegToken) {
        this.fcmRegToken = fcmRegToken;
        return this;
    }

    public String getSupportCode() {
        return supportCode;
    }

    public evStartSession setSupportCode(String supportCode) {
        this.supportCode = supportCode;
        return this;
    }
}
