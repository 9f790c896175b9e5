/*
 * Gson serialises this immutable body under the annotated names. The server's answer comes back as
 * a raw JsonObject, which ConfirmCommandResult then parses.
 */
package com.pelsavio.tmmssuite.service2.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request body: asks the server which command a push announced.
 */
public final class ConfirmCommandEntity {
    @SerializedName("AuthToken")
    public final String authToken;
    @SerializedName("CommandID")
    public final String commandId;

    public ConfirmCommandEntity(String authToken, String commandId) {
        this.authToken = authToken;
        this.commandId = commandId;
    }
}
