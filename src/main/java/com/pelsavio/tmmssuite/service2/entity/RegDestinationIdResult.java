/*
 * Gson model for the registration response: detail is read from the
 * "RegisterDestinationIDResponse" key and stays null when the key is absent.
 */
package com.pelsavio.tmmssuite.service2.entity;

import com.google.gson.annotations.SerializedName;

public final class RegDestinationIdResult {
    @SerializedName("RegisterDestinationIDResponse")
    private RegDestinationIdResultDetail detail;

    public final RegDestinationIdResultDetail getDetail() {
        return detail;
    }

    public final void setDetail(RegDestinationIdResultDetail regDestinationIdResultDetail) {
        this.detail = regDestinationIdResultDetail;
    }
}
