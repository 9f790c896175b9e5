/*
 * Registers the id held in registrationID as a destination through the repository, sending it with
 * the stored uid, the stored pid and the fixed value "200".
 */
package com.pelsavio.tmmssuite.service2

import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service2.entity.RegDestinationIdResult
import com.pelsavio.tmmssuite.service2.repository.TmpnRepository

import app.AppContextHolder

import usecase.UseCase

class RegisterDestinationId(private val repository: TmpnRepository) : UseCase<Void?, RegDestinationIdResult>() {
    /**
     * Must be assigned before execute, because the request is built from this field rather than
     * from params.
     */
    var registrationID: String? = null

    override suspend fun buildUseCaseObservable(params: Void?): RegDestinationIdResult {
        return repository.registerDestinationId(
                PreferenceHelper.getInstance(AppContextHolder.context).uid(),
                "200",
                PreferenceHelper.getInstance(AppContextHolder.context).pid(),
                registrationID)
    }
}
