package com.pelsavio.tmmssuite.service2.entity;

import app.json.JsonField;

public final class RegDestinationIdResult {
    @JsonField("RegisterDestinationIDResponse")
    private RegDestinationIdResultDetail detail;

    public final RegDestinationIdResultDetail getDetail() {
        return detail;
    }

    public final void setDetail(RegDestinationIdResultDetail regDestinationIdResultDetail) {
        this.detail = regDestinationIdResultDetail;
    }
}
