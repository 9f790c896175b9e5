/*
 * Holds one static hook: after a token is fetched, it asks NetworkJobManager for the contacts
 * again, but only while HubPrefs reports call block as included. The private constructor keeps the
 * class from being instantiated.
 */
package com.pelsavio.tmmssuite.service;

import app.AppContextHolder;
import app.hub.flags.HubPrefs;

/**
 * The call-block contacts request (route SagaGetContactsRequest). It needs the account's access
 * token, so a new token asks for the contacts again while call block is part of the licence.
 */
public final class SagaGetContactsRequest {
    private SagaGetContactsRequest() {
    }

    public static void afterTokenFetched() {
        if (HubPrefs.isIncludingCallblock()) {
            NetworkJobManager.getInstance(AppContextHolder.context).getSagaContacts();
        }
    }
}
