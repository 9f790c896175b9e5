/*
 * Same three operations as TmpnApi but taking plain strings, with an auth token first, so
 * implementations build the request entities. Each keeps the Kotlin suspend signature: the result
 * arrives through the Continuation or is returned directly.
 */
package com.pelsavio.tmmssuite.service2.repository;

import com.google.gson.JsonObject;
import com.pelsavio.tmmssuite.service2.entity.AcceptedCommandResult;
import com.pelsavio.tmmssuite.service2.entity.RegDestinationIdResult;

import kotlin.coroutines.Continuation;

public interface TmpnRepository {
    Object registerDestinationId(String authToken, String deviceId, String productId, String destinationId, Continuation<? super RegDestinationIdResult> continuation);

    Object acceptedCommand(String authToken, String commandId, String command, Continuation<? super AcceptedCommandResult> continuation);

    Object confirmCommand(String authToken, String commandId, Continuation<? super JsonObject> continuation);
}
