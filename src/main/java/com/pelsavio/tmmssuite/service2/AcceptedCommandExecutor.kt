/*
 * Fills the AcceptedCommand fields and launches it, routing results and errors to the shared
 * handlers in PermissionCheckLambda.
 */
package com.pelsavio.tmmssuite.service2

import app.permission.PermissionCheckLambda

class AcceptedCommandExecutor(private val useCase: AcceptedCommand) {
    fun execute(transactionId: String?, command: String?) {
        useCase.transactionId = transactionId
        useCase.command = command
        useCase.execute(
                PermissionCheckLambda.commandResultHandler,
                PermissionCheckLambda.throwableHandlerB)
    }
}
