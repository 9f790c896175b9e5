package com.pelsavio.tmmssuite.service.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** The program's push service: a message that arrives while the app runs, and the push token. */
class CloudMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (!CloudMessageManager.handleRemoteMessage(remoteMessage)) super.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(token: String) {
        RegistrationAgent.saveToken(this, token)
    }
}
