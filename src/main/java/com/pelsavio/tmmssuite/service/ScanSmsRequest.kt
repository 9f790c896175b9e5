/*
 * Overrides three UniAPI steps for one SMS scan. genRequestString adds the bearer header and
 * builds the JSON body. processResponseBody stores the verdict in the database and the in-memory
 * cache, posts it, and raises the alert for a scam. afterException posts the failure. The
 * constructor marks the job as background exactly when isForeground is false.
 */
package com.pelsavio.tmmssuite.service

import app.Utils
import app.database.SmsFmaRecord
import cache.FraudBusterCache
import events.FmsReturnEvent
import events.ScanSmsFailedEvent
import events.ShowAlertEvent
import fraudtoken.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import store.DefaultStore
import symenix.SymeNixLog
import java.io.IOException

/**
 * Asks the FBN server for its verdict on one SMS (route ScanSmsRequest, started by
 * NetworkJobManager.scanSms; smsId is the text's SHA-1), with the fraud-buster access token as its
 * bearer. The verdict is posted (FmsReturnEvent) and stored, so the same text is known next time; a
 * scam opens the alert. A failure posts ScanSmsFailedEvent.
 */
class ScanSmsRequest(
    isForeground: Boolean,
    private val sender: String?,
    private val smsId: String?,
    private val smsContent: String?,
    private val isFromSaga: Boolean,
    requestTag: String?
) : UniAPI(
    isForeground,
    !isForeground,
    true,
    "com.pelsavio.tmmssuite.start.ScanSmsRequest",
    "com.pelsavio.tmmssuite.start.ScanSmsRequest.succ",
    "com.pelsavio.tmmssuite.start.ScanSmsRequest.erro",
    ServiceConfig.HTTPS_FBN_SMS_URL,
    requestTag
) {

    override fun genRequestString(): String {
        // The token is read when the body is built, so the header carries whatever token is
        // current at that moment.
        requestBuilder.addHeader("Authorization", "Bearer ${NetworkUtils.symeNixToken()}")
        val json = JSONObject()
        json.put("pid", getPid(false))
        json.put("sender", sender ?: "")
        json.put("content", smsContent ?: "")
        json.put("saga", isFromSaga)
        return json.toString()
    }

    override fun processResponseBody(responseBody: String): String {
        val json = JSONObject(responseBody)
        // A missing result reads as "unknown" and a missing code as 0. Only the exact string
        // "scam" raises the alert.
        val result = json.optString("result", "unknown")
        val code = json.optInt("code", 0)
        val now = System.currentTimeMillis()
        // A scam is shown below, so the stored verdict is already exposed. MainService keeps a row
        // for 365 days.
        val record = SmsFmaRecord(0, smsId ?: "", 0, sender ?: "", result, null, code, "from_network",
            now + 31536000000L, result == "scam", now, false)
        // 31536000000 ms is 365 × 86,400,000, one year after now. The row is written before the
        // cache entry and the event, so FmsReturnEvent listeners can already read it.
        DefaultStore.getDatabase().smsFmaDao().insertSms(record)
        synchronized(FraudBusterCache.lock) { FraudBusterCache.smsFmaResMap[record.smsSha1] = record }
        // An empty or absent reason is posted as null.
        EventBus.getDefault().post(FmsReturnEvent(smsId, code, result, json.optString("reason").ifEmpty { null }))
        if (result == "scam") {
            SymeNixLog.addSender(sender)
            EventBus.getDefault().post(ShowAlertEvent(true, sender, smsContent))
        }
        return ""
    }

    override fun afterException(e: Exception?) {
        // A null exception posts nothing.
        if (e == null) {
            return
        }
        Utils.logNoticeTagged("_SymeNix", "scan sms $smsId failed: $e")
        // The flag is true only for an IOException, so listeners can tell a network failure from a
        // JSON or other error.
        EventBus.getDefault().post(ScanSmsFailedEvent(smsId, e is IOException))
    }
}
