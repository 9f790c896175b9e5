/*
 * Extends NetworkBaseJob with its own route, success action and error action, and
 * NetworkCommunicationService creates it for that route. It removes itself from the job store
 * first. It then reads the token and either posts the failure code or hands the token to the
 * destination-registration executor.
 */
package com.pelsavio.tmmssuite.service

import app.result.ParsedCode
import com.pelsavio.tmmssuite.service.fcm.RegistrationAgent
import com.pelsavio.tmmssuite.service2.RegisterDestinationId
import com.pelsavio.tmmssuite.service2.RegisterDestinationIdExecutor
import com.pelsavio.tmmssuite.service2.TmpnInjector
import events.CoroutineScopes
import events.EventBus

/**
 * Registers the push token that the push service keeps as this phone's destination on the push
 * command server (TMPN). The outcome goes out on the app's bus: RegistrationSucceededEvent, or a
 * ParsedCode for a failure (also when no token is kept yet).
 */
class C2DMRegistrationJob(isRetry: Boolean, needMore: Boolean, isASynchronAt: Boolean, jobID: String?) : NetworkBaseJob(
    "com.pelsavio.tmmssuite.start.C2DMRegistrationJob",
    "com.pelsavio.tmmssuite.C2DMRegistrationJob.succ",
    "com.pelsavio.tmmssuite.C2DMRegistrationJob.erro",
    isRetry, needMore, isASynchronAt, jobID
) {
    override fun execute() {
        // The job is deleted before anything else, so the early return for a missing token leaves
        // nothing queued.
        serviceDelegate.jobStore.deleteJob(jobID)
        val token = RegistrationAgent.getToken(serviceDelegate)
        if (token.isEmpty()) {
            EventBus.post(CoroutineScopes.getEventBus(), ParsedCode("-1"))
            return
        }
        RegisterDestinationIdExecutor(RegisterDestinationId(TmpnInjector.serverRepo)).execute(token, serviceDelegate)
    }
}
