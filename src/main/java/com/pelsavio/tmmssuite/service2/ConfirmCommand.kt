/*
 * Asks the repository to confirm a command, identified by the stored uid and the transaction id
 * set on its field, and returns the raw JSON reply.
 */
package com.pelsavio.tmmssuite.service2

import app.AppContextHolder

import com.google.gson.JsonObject
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service2.repository.TmpnRepository

import usecase.UseCase

class ConfirmCommand(private val repository: TmpnRepository) : UseCase<Void?, JsonObject>() {
    var transactionId: String? = null

    override suspend fun buildUseCaseObservable(params: Void?): JsonObject {
        val context = AppContextHolder.context
        return repository.confirmCommand(
                PreferenceHelper.getInstance(context).uid(),
                transactionId)
    }
}
