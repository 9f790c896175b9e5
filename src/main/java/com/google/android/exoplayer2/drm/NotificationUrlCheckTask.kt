/*
 * For case 10, the URL is turned into a URL info and rated by UrlChecker into a fresh
 * DomainResult. That same result object is then posted on the default EventBus together with the
 * notification key, package name and URL, all on this runnable's thread.
 */
package com.google.android.exoplayer2.drm

import app.result.DomainResult
import com.pelsavio.tmmssuite.wtp.WtpManager
import org.greenrobot.eventbus.EventBus
import model.counter.NotificationScanEvent
import wtp.check.UrlChecker
import wtp.check.WtpCheckParam

/**
 * Background tasks of the URL check service, by case. 10: one URL found in a notification's text
 * is rated (rating cache, then the IM rating server) and handed on for the fraud check
 * (SymeNixObserver) as a NotificationScanEvent of that notification with the result.
 */
class NotificationUrlCheckTask(
    private val caseId: Int,
    private val packageName: String?,
    private val url: String,
    private val scheme: String,
    private val key: String
) : Runnable {
    override fun run() {
        when (caseId) {
            10 -> {
                val result = DomainResult()
                val info = WtpManager.urlInfo(url)
                UrlChecker.checkUrl(info, result, WtpCheckParam(false, info.url, 10000, true, true, false, 10, false))
                // packageName must not be null here; the !! throws NullPointerException before
                // anything is posted.
                EventBus.getDefault().post(NotificationScanEvent(key, packageName!!, url, result))
            }
        }
    }
}
