package com.pelsavio.tmmssuite.service2.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request body: the device accepted a remote command.
 */
public final class AcceptedCommandEntity {
    @SerializedName("AuthToken")
    public final String authToken;
    @SerializedName("DeviceID")
    public final String deviceId;
    @SerializedName("CommandID")
    public final String commandId;

    public AcceptedCommandEntity(String authToken, String deviceId, String commandId) {
        this.authToken = authToken;
        this.deviceId = deviceId;
        this.commandId = commandId;
    }
}
