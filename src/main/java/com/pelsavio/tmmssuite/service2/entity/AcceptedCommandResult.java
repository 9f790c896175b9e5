/*
 * Gson fills these public fields from the server's answer, and a field that the JSON lacks stays
 * null.
 */
package com.pelsavio.tmmssuite.service2.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to an accepted-command request: code "200" on success.
 */
public final class AcceptedCommandResult {
    @SerializedName("Code")
    public String code;

    @SerializedName("ErrMsg")
    public String errMsg;
}
