/*
 * Declares three POST calls to a command service, each sending its entity as the request body.
 * They use the Kotlin suspend signature seen from Java: the parsed response is delivered through
 * the Continuation, and the Object return is either that result or a suspension marker.
 * ConfirmCommand yields the raw JsonObject with no typed model.
 */
package com.pelsavio.tmmssuite.service2.api;

import com.google.gson.JsonObject;
import com.pelsavio.tmmssuite.service2.entity.AcceptedCommandEntity;
import com.pelsavio.tmmssuite.service2.entity.AcceptedCommandResult;
import com.pelsavio.tmmssuite.service2.entity.ConfirmCommandEntity;
import com.pelsavio.tmmssuite.service2.entity.RegDestinationIdEntity;
import com.pelsavio.tmmssuite.service2.entity.RegDestinationIdResult;

import app.network.HttpBody;
import app.network.HttpPost;

import kotlin.coroutines.Continuation;

public interface TmpnApi {
    @HttpPost("RegisterDestinationID")
    public Object registerDestinationId(@HttpBody RegDestinationIdEntity entity, Continuation<? super RegDestinationIdResult> continuation);

    @HttpPost("AcceptedCommand")
    public Object acceptedCommand(@HttpBody AcceptedCommandEntity entity, Continuation<? super AcceptedCommandResult> continuation);

    @HttpPost("ConfirmCommand")
    public Object confirmCommand(@HttpBody ConfirmCommandEntity entity, Continuation<? super JsonObject> continuation);
}
