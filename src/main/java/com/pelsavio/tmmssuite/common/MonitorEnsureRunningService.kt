/*
 * Handles "com.pelsavio.tmms.monitor_ensure" intents on IntentService's worker thread by posting a
 * new TrackingInfo to two event buses, and ignores intents that are null or carry any other
 * action.
 */
package com.pelsavio.tmmssuite.common

import android.app.IntentService
import android.content.Intent
import events.CoroutineScopes
import events.EventBus
import services.AppServiceLocator
import app.worker.TrackingInfo
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class MonitorEnsureRunningService : IntentService("ensure_monitor") {
    public override fun onHandleIntent(intent: Intent?) {
        if (intent?.action == "com.pelsavio.tmms.monitor_ensure") {
            EventBus.post(AppServiceLocator.getEventBus(), TrackingInfo())
            EventBus.post(CoroutineScopes.getEventBus(), TrackingInfo())
        }
    }
}
