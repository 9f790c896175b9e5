package com.google.android.exoplayer2.drm

import app.result.DomainResult
import org.greenrobot.eventbus.EventBus
import model.counter.NotificationScanEvent

/**
 * Background tasks of the URL check service, by case. 10: one URL found in a notification's text
 * is handed on for the fraud check (SymeNixObserver) as a NotificationScanEvent of that
 * notification, the way a notification without URLs is (there with an empty URL).
 */
class o_2(
    private val caseId: Int,
    private val packageName: String?,
    private val url: String,
    private val scheme: String,
    private val key: String
) : Runnable {
    override fun run() {
        when (caseId) {
            10 -> EventBus.getDefault().post(NotificationScanEvent(key, packageName!!, url, DomainResult()))
        }
    }
}
