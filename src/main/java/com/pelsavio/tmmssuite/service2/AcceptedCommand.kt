/*
 * Reports an accepted remote command through the repository, passing the stored uid plus the
 * transaction id and command held in its fields.
 */
package com.pelsavio.tmmssuite.service2

import app.AppContextHolder

import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service2.entity.AcceptedCommandResult
import com.pelsavio.tmmssuite.service2.repository.TmpnRepository

import usecase.UseCase

class AcceptedCommand(private val repository: TmpnRepository) : UseCase<Void?, AcceptedCommandResult>() {
    /**
     * Both fields are set by AcceptedCommandExecutor right before execute and may be null.
     */
    var transactionId: String? = null
    var command: String? = null

    override suspend fun buildUseCaseObservable(params: Void?): AcceptedCommandResult {
        val context = AppContextHolder.context!!
        return repository.acceptedCommand(
                PreferenceHelper.getInstance(context).uid(),
                transactionId,
                command)
    }
}
