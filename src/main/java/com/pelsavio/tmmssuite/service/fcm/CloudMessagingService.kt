package com.pelsavio.tmmssuite.service.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelsavio.tmmssuite.service.NetworkCommunicationService
import com.pelsavio.tmmssuite.service2.AcceptedCommand
import com.pelsavio.tmmssuite.service2.ConfirmCommand
import com.pelsavio.tmmssuite.service2.ConfirmCommandExecutor
import com.pelsavio.tmmssuite.service2.TmpnInjector

/**
 * The program's push service: a push command from the portal (its TMPN command id), a message that
 * arrives while the app runs, and the push token.
 */
class CloudMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val commandId = remoteMessage.data["CommandID"]
        if (commandId != null) {
            val repository = TmpnInjector.serverRepo
            ConfirmCommandExecutor(ConfirmCommand(repository), AcceptedCommand(repository),
                NetworkCommunicationService.getInstance(this), this).execute(commandId)
        } else if (!CloudMessageManager.handleRemoteMessage(remoteMessage)) super.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(token: String) {
        RegistrationAgent.saveToken(this, token)
    }
}
