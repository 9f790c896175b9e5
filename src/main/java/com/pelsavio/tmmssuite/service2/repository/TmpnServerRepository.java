/*
 * Each method adapts one TmpnRepository call to the API client. It wraps its arguments in the
 * matching request entity and passes the caller's Continuation straight through. The returned
 * Object is therefore whatever the suspending API call returns: either its result or the coroutine
 * suspended marker.
 */
package com.pelsavio.tmmssuite.service2.repository;

import com.google.gson.JsonObject;
import com.pelsavio.tmmssuite.service2.api.TmpnApi;
import com.pelsavio.tmmssuite.service2.entity.AcceptedCommandEntity;
import com.pelsavio.tmmssuite.service2.entity.AcceptedCommandResult;
import com.pelsavio.tmmssuite.service2.entity.ConfirmCommandEntity;
import com.pelsavio.tmmssuite.service2.entity.RegDestinationIdEntity;
import com.pelsavio.tmmssuite.service2.entity.RegDestinationIdResult;

import kotlin.coroutines.Continuation;

/**
 * The push command server (TMPN), through its API client; each call suspends until the server
 * answers.
 */
public final class TmpnServerRepository implements TmpnRepository {
    private final TmpnApi api;

    public TmpnServerRepository(TmpnApi api) {
        this.api = api;
    }

    @Override
    public Object registerDestinationId(String authToken, String deviceId, String productId, String destinationId,
                                        Continuation<? super RegDestinationIdResult> continuation) {
        // The entity constructor wants destinationId third and productId fourth, the reverse of
        // this method's parameters.
        return api.registerDestinationId(new RegDestinationIdEntity(authToken, deviceId, destinationId, productId), continuation);
    }

    @Override
    public Object acceptedCommand(String authToken, String commandId, String command, Continuation<? super AcceptedCommandResult> continuation) {
        return api.acceptedCommand(new AcceptedCommandEntity(authToken, commandId, command), continuation);
    }

    @Override
    public Object confirmCommand(String authToken, String commandId, Continuation<? super JsonObject> continuation) {
        // Unlike the other two calls, this one yields the raw JsonObject, which suits
        // ConfirmCommandResult.parse because it accepts both the flat and the wrapped shape.
        return api.confirmCommand(new ConfirmCommandEntity(authToken, commandId), continuation);
    }
}
