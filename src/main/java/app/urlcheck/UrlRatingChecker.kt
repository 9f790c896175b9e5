/*
 * Supplies three rating steps for a URL, chosen by type, around a WtpCache. Type 0 reads a cached
 * rating, type 1 asks the rating server through the native URL parser and WtpUrlJniHelper, and
 * other types look the URL up in the cache's temporary white list. A server rating is copied into
 * the DomainResult, posted on the default EventBus as a UrlRatingEvent, then saved into the cache,
 * so a later type 0 check can find it. Types 0 and 1 return 1 on a hit and 2 otherwise; the white
 * list step gives 2 on a hit and 3 otherwise.
 */
package app.urlcheck

import android.text.TextUtils
import android.util.Log
import app.Utils
import app.cache.WtpCache
import app.AppContextHolder
import org.greenrobot.eventbus.EventBus
import model.counter.UrlRatingEvent
import app.feature.UrlInfo
import navigation.ActivityNavigator
import app.result.DomainResult
import app.url.UrlUtils
import app.wrs.WtpUrlJniHelper
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.wtp.urlcheck.jni.TmmsJni
import wtp.check.WtpCheckParam
import wtp.check.WtpChecker

class UrlRatingChecker(private val whiteListCache: WtpCache, private val type: Int) :
    WtpChecker {
    override fun check(urlInfo: UrlInfo?, result: DomainResult, param: WtpCheckParam): Int {
        return when (type) {
            // A null urlInfo or a false bCheckCache gives 2 without reading the cache.
            0 -> if (urlInfo != null && param.bCheckCache && whiteListCache.checkRating(
                    urlInfo.port,
                    result,
                    urlInfo.url,
                    urlInfo.cacheFlag
                )
            ) 1 else 2
            1 -> {
                if (urlInfo != null) {
                    var checkUrlFromRatingServer = false
                    val url: String? = urlInfo.url
                    val port: Int = urlInfo.port
                    val checkForImMon: Boolean = param.bUse4Browser
                    val configContext = AppContextHolder.getContext()
                    // Without a context the server URL is empty. bUse4Browser selects wrs_url,
                    // otherwise wrs_im_url.
                    val wrs_url: String? = if (configContext != null) {
                        configContext.getString(
                            if (checkForImMon) R.string.wrs_url else R.string.wrs_im_url,
                            "jp"
                        )
                    } else {
                        ""
                    }
                    val timeout: Int = param.timeOut
                    val padLockStatus: Int = param.padlockStatus
                    if (!url.isNullOrEmpty()) {
                        val wtp_url_info: Int
                        val jniHost: String?
                        val path: String?
                        // The native parser keeps its output in shared static fields
                        synchronized(WtpUrlJniHelper.lock) {
                            // The parser call and the reads of host and path share one lock, so
                            // another thread's parse cannot replace those fields between these
                            // lines.
                            wtp_url_info = TmmsJni.getURLInfo(url)
                            jniHost = TmmsJni.host
                            path = TmmsJni.path
                        }
                        if (!jniHost.isNullOrEmpty()) {
                            var host: String = jniHost
                            // Strips a port, so "example.com:8080" becomes "example.com" and
                            // "[::1]:443" becomes "[::1]". A bracketed IPv6 host with no port,
                            // such as "[::1]", ends in ']' and is kept whole, so its inner colons
                            // are not cut.
                            if (!host.endsWith("]")) {
                                val portIdx: Int = host.lastIndexOf(":")
                                if (portIdx >= 0) {
                                    host = host.substring(0, portIdx)
                                }
                            }
                            Utils.logWarningTagged(
                                "WtpUrlJniHelper",
                                "checkUrlFromRatingServer host: " + host + ", path: " + path + ", port: " + port + ", WRS: " + wrs_url + ", timeout: " + timeout
                            )
                            var hostExcluded = false
                            for (hostSuffix in ActivityNavigator.blockedSuffixes) {
                                if (host.endsWith(hostSuffix)) {
                                    Log.d("WtpUrlJniHelper",
                                        "check url return false, host end with " + hostSuffix)
                                    hostExcluded = true
                                    break
                                }
                            }
                            // The server is asked only when no suffix matched, the parser returned
                            // 0 and a path exists; every other case falls through to return 2.
                            if (!hostExcluded && wtp_url_info == 0 && path != null) {
                                val currentTimeMillis = System.currentTimeMillis()
                                val ratingResult = WtpUrlJniHelper.fetchRating(host,
                                    path,
                                    port,
                                    timeout,
                                    wrs_url,
                                    result.clientIp,
                                    result.sessionId)
                                Utils.logDiagnosticTagged("WtpUrlJniHelper",
                                    "checkUrlFromRatingServer cost " + (System.currentTimeMillis() - currentTimeMillis) + " ms for " + url)
                                // The event is posted before the result is updated, carrying the
                                // server's type and score with the device, client and session ids
                                // already in result.
                                if (ratingResult != null) {
                                    EventBus.getDefault().post(UrlRatingEvent(
                                        url,
                                        result.deviceId,
                                        result.clientIp,
                                        ratingResult.type,
                                        ratingResult.score,
                                        result.sessionId,
                                        padLockStatus))
                                }
                                if (ratingResult != null) {
                                    result.type = ratingResult.type
                                    result.score = ratingResult.score
                                    result.category = ratingResult.category
                                    result.subCategory = ratingResult.subCategory
                                    result.timestamp = ratingResult.timestamp
                                    result.rating = DomainResult.ratingOf(ratingResult.score)
                                    checkUrlFromRatingServer = true
                                }
                            }
                        }
                    }
                    // Only a server answer is cached and returns 1; the save uses the same port,
                    // url and cacheFlag as the type 0 lookup.
                    if (checkUrlFromRatingServer) {
                        whiteListCache.saveRating(port, result, url, urlInfo.cacheFlag)
                        return 1
                    }
                }
                return 2
            }
            else -> checkTempWhiteList(urlInfo, result, param)
        }
    }

    /**
     * Returns 2 for a silent feedback request or for a URL in the temporary white list that has
     * not expired, and 3 otherwise, including for a null urlInfo.
     */
    private fun checkTempWhiteList(urlInfo: UrlInfo?, result: DomainResult, param: WtpCheckParam): Int {
        if (urlInfo == null) return 3
        var urlInGreyList = false
        if (param.isFromSlientFeedback) {
            // The Boolean from checkRating is not used; silent feedback always returns 2.
            whiteListCache.checkRating(urlInfo.port, result, urlInfo.url, urlInfo.cacheFlag)
            return 2
        } else {
            val uri = urlInfo.whiteUrl
            // Locking on the cache object makes the read, the expiry test and the removal of a
            // tempWhiteList entry one step. E.g. with the time at 5000, an entry holding 6000
            // counts as listed, while one holding 5000 is removed because the test is strictly
            // greater.
            synchronized(whiteListCache) {
                if (!TextUtils.isEmpty(uri)) {
                    val normalizeURI: String = UrlUtils.normalizeURI(uri)
                    Utils.logNoticeTagged("WtpCache", "check url in white list:$normalizeURI")
                    // Entries hold their expiry time; expired ones are dropped
                    if (whiteListCache.tempWhiteList.containsKey(normalizeURI)) if (whiteListCache.tempWhiteList[normalizeURI]!! > System.currentTimeMillis()) {
                        urlInGreyList = true
                    } else {
                        whiteListCache.tempWhiteList.remove(normalizeURI)
                    }
                }
            }
        }
        if (urlInGreyList) {
            Utils.logNotice("In temp white list")
            return 2
        }
        return 3
    }
}
