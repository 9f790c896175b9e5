/*
 * Confirms a transaction through ConfirmCommand and passes itself to ConfirmCommandHandler, so the
 * result can call back into this executor. The accepted flag is cleared on each execute and set
 * again once a remote command event is posted.
 */
package com.pelsavio.tmmssuite.service2

import android.content.Context
import android.text.TextUtils

import app.command.ConfirmCommandHandler
import app.misc2.RemoteCommand
import app.permission.PermissionCheckLambda

import com.pelsavio.tmmssuite.service.NetworkCommunicationService
import com.pelsavio.tmmssuite.service.ServiceUtil

import events.CoroutineScopes
import events.EventBus as AppEventBus

class ConfirmCommandExecutor(private val confirmCommand: ConfirmCommand,
                             @JvmField val acceptedUseCase: AcceptedCommand,
                             @JvmField val serviceDelegate: NetworkCommunicationService,
                             val context: Context) {
    var accepted: Boolean = false

    companion object {
        private const val successIntentAction: String = "com.pelsavio.tmmssuite.ConfirmCommandRequest.succ"
    }

    fun sendLdpRemoteCommandEvent(cmd: String?, tid: String?) {
        AppEventBus.post(CoroutineScopes.getEventBus(), RemoteCommand(cmd, tid))
        accepted = true
    }

    private fun getAccount(real: Boolean) : String {
        return if (real) {
            ServiceUtil.getAccount()
        } else {
            serviceDelegate.prefHelper.account()
        }
    }

    /**
     * True only for a non-empty account that ServiceUtil does not flag as fake; when real is true,
     * ServiceUtil's account is checked instead of the delegate's stored one.
     */
    fun isRealAccountMode(real: Boolean) : Boolean{
        val account = getAccount(real)
        return !TextUtils.isEmpty(account) && !ServiceUtil.isFakeAccount(account)
    }

    fun execute(transactionId: String?) {
        accepted = false
        confirmCommand.transactionId = transactionId
        // A null transaction id reaches the handler as an empty string but stays null on the use
        // case.
        confirmCommand.execute(ConfirmCommandHandler(this, transactionId ?: ""), PermissionCheckLambda.throwableHandlerA)
    }
}
