/*
 * Sets the registration id on RegisterDestinationId and runs it. The result goes to a c_2 built
 * from the preferences, the number 8 and the same id, and errors go to a shared handler.
 */
package com.pelsavio.tmmssuite.service2

import android.content.Context

import androidx.room.c_2

import com.pelsavio.tmmssuite.service.PreferenceHelper

import app.permission.PermissionCheckLambda

class RegisterDestinationIdExecutor(private val registerDestinationId: RegisterDestinationId) {
    fun execute(registrationId: String, context: Context) {
        val preferenceHelper = PreferenceHelper.getInstance(context)
        registerDestinationId.registrationID = registrationId
        registerDestinationId.execute(
                c_2(preferenceHelper, 8, registrationId),
                PermissionCheckLambda.throwableHandlerC)
    }
}
