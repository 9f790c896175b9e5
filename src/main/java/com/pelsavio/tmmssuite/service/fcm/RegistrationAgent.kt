package com.pelsavio.tmmssuite.service.fcm

import android.content.Context
import app.Utils
import com.tencent.mmkv.MMKV

/**
 * The push registration: the current token and whether it reached the server.
 */
object RegistrationAgent {
    private val store: MMKV by lazy { MMKV.mmkvWithID("fcm_registration")!! }

    @JvmStatic
    fun saveToken(context: Context, token: String?) {
        store.encode("token", token ?: "")
        store.encode("registered", false)
    }

    @JvmStatic
    fun getToken(context: Context): String = store.decodeString("token", "") ?: ""

    @JvmStatic
    fun onRegistered(context: Context) {
        store.encode("registered", true)
        store.encode("registered_time", System.currentTimeMillis())
    }

    @JvmStatic
    fun onRegistrationFailed(context: Context, message: String?) {
        store.encode("registered", false)
        Utils.logSevereTagged("RegistrationAgent", "registration failed: $message")
    }
}
