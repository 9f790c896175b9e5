/*
 * Gson serialises this immutable body, sending each field under the capitalised JSON name in its
 * annotation. TmpnServerRepository builds it from its three arguments for the accepted-command
 * call.
 */
package com.pelsavio.tmmssuite.service2.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request body: the device accepted a remote command.
 */
public final class AcceptedCommandEntity {
    @SerializedName("AuthToken")
    public final String authToken;
    @SerializedName("CommandID")
    public final String commandId;
    @SerializedName("Command")
    public final String command;

    public AcceptedCommandEntity(String authToken, String commandId, String command) {
        this.authToken = authToken;
        this.commandId = commandId;
        this.command = command;
    }
}
