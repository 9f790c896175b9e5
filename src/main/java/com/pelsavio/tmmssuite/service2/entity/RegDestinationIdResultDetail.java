/*
 * Gson fills these public fields from the registration answer, and a field that the JSON lacks
 * stays null.
 */
package com.pelsavio.tmmssuite.service2.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to registering the device's push destination: code "200" on success.
 */
public final class RegDestinationIdResultDetail {
    @SerializedName("Code")
    public String code;

    @SerializedName("ErrMsg")
    public String errMsg;
}
