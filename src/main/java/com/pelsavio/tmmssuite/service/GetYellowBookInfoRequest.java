/*
 * Holds a single static hook, afterTokenFetched, which starts NetworkJobManager's
 * downloadYellowBook; the private constructor prevents instances.
 */
package com.pelsavio.tmmssuite.service;

import app.AppContextHolder;
import app.hub.flags.HubPrefs;

/**
 * The call-block yellow book download (route GetYellowBookInfoRequest). It needs the account's
 * access token, so a new token downloads it again while call block is part of the licence.
 */
public final class GetYellowBookInfoRequest {
    private GetYellowBookInfoRequest() {
    }

    public static void afterTokenFetched() {
        // When call block isn't part of the licence, a new token starts nothing.
        if (HubPrefs.isIncludingCallblock()) {
            NetworkJobManager.getInstance(AppContextHolder.context).downloadYellowBook();
        }
    }
}
