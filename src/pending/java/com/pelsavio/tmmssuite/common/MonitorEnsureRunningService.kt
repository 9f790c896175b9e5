package com.pelsavio.tmmssuite.common

import android.app.IntentService
import android.content.Intent
import app.core.AsyncRunner
import app.core.CoroutineScopes
import app.core.EventBus
import app.locator.AppServiceLocator
import app.worker.TrackingInfo
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class MonitorEnsureRunningService : IntentService("ensure_monitor") {
    public override fun onHandleIntent(intent: Intent?) {
        // A null intent or any other action does nothing.
        if (intent?.action == "com.pelsavio.tmms.monitor_ensure") {
            // Each of the two calls gets its own new TrackingInfo instance.
            AsyncRunner.run(AppServiceLocator.current(), TrackingInfo())
            EventBus.post(CoroutineScopes.defaultScope(), TrackingInfo())
        }
    }
}
