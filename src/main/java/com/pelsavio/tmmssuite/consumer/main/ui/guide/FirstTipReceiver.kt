/*
 * Handles any broadcast it is registered for. It dismisses the tip controller's progress dialog if
 * a controller exists, and it finishes the tip activity only for the start-trial success action.
 * Any other action leaves the screen open.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.guide

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Result of the credential query started from the first-tip card ("start trial" / sign in):
 * the progress dialog goes away; on success the tip screen closes.
 */
class FirstTipReceiver(private val activity: FirstTipActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.tipController?.dismissProgressDialog()
        if (intent.action == "com.pelsavio.tmmssuite.QueryCredentialFromStartTrial.succ") {
            activity.finish()
        }
    }
}
