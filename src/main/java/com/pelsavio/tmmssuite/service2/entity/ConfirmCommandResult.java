/*
 * Fields are read by hand from a JsonObject rather than bound by Gson, because they may be nested.
 * parse picks the body, the helper string reads each field from it, and the getters return
 * whatever the last parse stored.
 */
package com.pelsavio.tmmssuite.service2.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The answer to a confirm-command request: its code ("200" on success), the command (LOCATE,
 * LOCK, SCREAM, WIPE, RESET_PASSWORD, PMAC, UPGRADE, LICENSE, PASSWORD ...) and an error message.
 * The fields may stand at the top of the answer or inside "ConfirmCommandResponse".
 */
public final class ConfirmCommandResult {
    private String code;
    private String command;
    private String errMsg;

    public void parse(JsonObject response) {
        JsonObject body = response;
        // Only an object under the wrapper key is unwrapped. If that key holds anything else, the
        // top level is read instead, and a null response leaves every field null.
        if (response != null && response.has("ConfirmCommandResponse") && response.get("ConfirmCommandResponse").isJsonObject()) {
            body = response.getAsJsonObject("ConfirmCommandResponse");
        }
        code = string(body, "Code");
        command = string(body, "Command");
        errMsg = string(body, "ErrMsg");
    }

    private static String string(JsonObject body, String name) {
        if (body == null) {
            return null;
        }
        JsonElement element = body.get(name);
        // An absent field and a JSON null both give null. Any other primitive comes back in string
        // form, so a numeric Code of 200 still reads as "200".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public String getCode() {
        return code;
    }

    public String getCommand() {
        return command;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
