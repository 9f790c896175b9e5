/*
 * Builds a JSON POST to the GetPopupByDevice_v2 endpoint and turns a positive reply into a popup
 * for the UI. genRequestString gathers device, license and locale fields from
 * serviceDelegate.prefHelper, plus four key/value replacement tokens run through
 * AppVersion.encode. processResponseBody is called from the NetworkBodyJob request loop. It checks
 * the response code, records the popup name and time in prefs, and hands the popup content to
 * onSuccess. The saved name and time go back out as LastPopupName and LastPopupDate on the next
 * request, so successive calls are linked through shared preferences.
 */
package com.pelsavio.tmmssuite.service

import app.HashUtil
import app.Utils
import app.broadcast.AppVersion
import app.store.StoreUrls
import app.config.AppUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.GuidHelper
import java.util.HashMap

/**
 * isJp must not be null: it is dereferenced with !! so its negation can be passed as the second
 * base-class argument, and a null throws NullPointerException during construction.
 */
open class GetPopupByDeviceRequest(isJp: Boolean?, private val transactionId: String, jobId: String) : HTTPPostJob(isJp, !isJp!!, true, "com.pelsavio.tmmssuite.start.GetPopupByDeviceRequest", "com.pelsavio.tmmssuite.GetPopupByDeviceRequest.succ", null, ServiceConfig.PMAC_SERVER + "GetPopupByDevice_v2", jobId) {

    /**
     * Any code other than "0" is parsed to an int and thrown as ServiceErrorException, which
     * NetworkBodyJob.execute then classifies. On success the job is deleted from jobStore and "0"
     * is returned for the loop's couldBreakLoop check.
     */
    override fun processResponseBody(responseBody: String): String {
        val responseBodyJson = ProtocolJsonParser.parseResponse(ProtocolJsonParser.GetPopupByDeviceResponse::class.java, responseBody)
        val errno = responseBodyJson!!.responseCode
        Utils.logSevereTagged(TAG, responseBodyJson!!.toString())
        if ("0" != errno) {
            Utils.logNoticeTagged(TAG, "Get popup by device error! $errno")
            throw ServiceErrorException(Integer.parseInt(errno))
        } else {
            // A popup is delivered only when NeedPopup is true and content is present. Otherwise
            // the job still finishes and is deleted without calling onSuccess.
            if (responseBodyJson!!.NeedPopup && responseBodyJson!!.PopupContent != null) {
                Utils.logSevereTagged(TAG, "Need to send popup to UI!")
                if (responseBodyJson!!.PopupName != null && "" != responseBodyJson!!.PopupName) {
                    serviceDelegate.prefHelper.setLastPopupName(responseBodyJson!!.PopupName)
                    // The time is stored in epoch seconds, the same form genRequestString later
                    // sends back as LastPopupDate.
                    serviceDelegate.prefHelper.setLastPopupDate((System.currentTimeMillis() / 1000).toString())
                }
                val result = JobResult<Any>()
                result.result = responseBodyJson!!.PopupContent
                onSuccess(result)
            }
            Utils.logSevereTagged(TAG, "finished getPopupByDevice")
            serviceDelegate.jobStore.deleteJob(jobID)
            return errno
        }
    }

    /**
     * Returns whole days until license expiry, or an empty string when no expiry is stored.
     * Integer division truncates toward zero: 10 days and 1 hour left gives (864000+3600)/86400 =
     * 10, a date already passed gives a negative count, and anything within one day on either side
     * gives 0.
     */
    private fun getExpireDays(): String {
        var expireDays = ""
        val expireTime = serviceDelegate.prefHelper.licenseStatus().expireDate
        if (expireTime != null && "" != expireTime) {
            expireDays = ((AppUtils.parseDate(expireTime) / 1000 - System.currentTimeMillis() / 1000) / 86400).toString()
        }
        return expireDays
    }

    override fun genRequestString(): String? {
        val content = HashMap<String, Any?>()
        val app = serviceDelegate
        val context = app.getApplicationContext()
        val guid = GuidHelper.getGuid(context)
        // The GUID is sent only as an MD5 hash; when there is no GUID, a null UniqueID goes into
        // the map.
        val uniqueid = if (null != guid) HashUtil.getHashED("MD5", guid.toByteArray()) else null
        content.put("UniqueID", uniqueid)
        content.put("PID", serviceDelegate.prefHelper.pid())
        content.put("SN", serviceDelegate.prefHelper.latestAK())
        content.put("Locale", serviceDelegate.prefHelper.locale())
        content.put("VID", ServiceConfig.getVID(serviceDelegate))
        content.put("IsSSL", "1")
        content.put("LastPopupName", serviceDelegate.prefHelper.lastPopupName())
        content.put("LastPopupDate", serviceDelegate.prefHelper.lastPopupDate())
        content.put("CID", ServiceConfig.PMAC_CID)
        content.put("TransactionID", transactionId)

        // Each token is a map with "key" and "value", where the value is the text encoded with
        // AppVersion.key. All four maps are sent together as the TokenValueForReplacement array.
        val items = HashMap<String, String>()
        items.put("key", "PRODUCTNAME")
        val tokenValue = serviceDelegate.getString(R.string.summary_version).toByteArray()
        val base64TokenValue = AppVersion.encode(0, true, tokenValue, tokenValue.size, AppVersion.key)
        items.put("value", base64TokenValue)

        val days = HashMap<String, String>()
        days.put("key", "REMAININGDAYS")
        // An empty result from getExpireDays is still encoded, as zero-length input.
        val data = getExpireDays().toByteArray()
        val base64Data = AppVersion.encode(0, true, data, data.size, AppVersion.key)
        days.put("value", base64Data)

        var renewUrl = HashMap<String, String>()
        var account = HashMap<String, String>()
        serviceDelegate.prefHelper.account()
        var url = StoreUrls.buildRenewUrl(serviceDelegate.getApplicationContext(), serviceDelegate.prefHelper.locale(), serviceDelegate.prefHelper.authKey())
        val urlBytes = url.toByteArray()
        url = AppVersion.encode(0, true, urlBytes, urlBytes.size, AppVersion.key)

        // BUYURL and RENEWURL carry the same encoded renew URL.
        account.put("key", "BUYURL")
        account.put("value", url)
        renewUrl.put("key", "RENEWURL")
        renewUrl.put("value", url)
        content.put("TokenValueForReplacement", arrayOf(items, days, account, renewUrl))

        val data_str = ProtocolJsonParser.genRequest(this::class.java, content)
        Utils.logSevereTagged(TAG, "Get popup by device request is $data_str")
        return data_str
    }

    companion object {

        @JvmField
        val TAG = ServiceConfig.makeLogTag(GetPopupByDeviceRequest::class.java)
    }

    init {
        // Setting maxRetry to 5 turns on the per-job retry cap in NetworkBodyJob.internalExecute,
        // which fails with 1011 once the stored count exceeds 5.
        recoverableErrorSet = ServiceConfig.PMAC_RECOVERABLE_ERROR_SET
        maxRetry = 5
    }

}
