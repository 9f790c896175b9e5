/*
 * Exposes DefaultCallBlockProvider as the call-block provider through a static getInstance
 * accessor that Java callers can reach.
 */
package com.pelsavio.callblock

import androidx.annotation.Keep
import app.calls.CallBlockProvider
import app.calls.DefaultCallBlockProvider

@Keep
class CallManager {
    @Keep
    companion object {
        @JvmStatic
        fun getInstance(): CallBlockProvider = DefaultCallBlockProvider
    }
}
