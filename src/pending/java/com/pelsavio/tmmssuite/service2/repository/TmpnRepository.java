package com.pelsavio.tmmssuite.service2.repository;

import com.google.gson.m_2;
import com.pelsavio.tmmssuite.service2.entity.AcceptedCommandResult;
import com.pelsavio.tmmssuite.service2.entity.RegDestinationIdResult;

import app.coroutine.Continuation2;

public interface TmpnRepository {
    Object registerDestinationId(String authToken, String deviceId, String destinationId, String productId, Continuation2<? super RegDestinationIdResult> continuation);

    Object acceptedCommand(String authToken, String deviceId, String commandId, Continuation2<? super AcceptedCommandResult> continuation);

    Object confirmCommand(String authToken, String commandId, Continuation2<? super m_2> continuation);
}
