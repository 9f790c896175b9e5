/*
 * Gson serialises this immutable body under the annotated names. The constructor takes
 * destinationId before productId, but TmpnServerRepository.registerDestinationId takes productId
 * first and reorders the two when it builds this body. A caller must therefore match whichever
 * signature it calls.
 */
package com.pelsavio.tmmssuite.service2.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request body: register the device's push destination (its Firebase token) for an account.
 */
public final class RegDestinationIdEntity {
    @SerializedName("AuthToken")
    public final String authToken;
    @SerializedName("DeviceID")
    public final String deviceId;
    @SerializedName("DestinationID")
    public final String destinationId;
    @SerializedName("ProductID")
    public final String productId;

    public RegDestinationIdEntity(String authToken, String deviceId, String destinationId, String productId) {
        this.authToken = authToken;
        this.deviceId = deviceId;
        this.destinationId = destinationId;
        this.productId = productId;
    }
}
