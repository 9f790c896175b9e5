/*
 * Decides a URL by asking a fixed series of checkers, each returning a code, and stopping at the
 * first one that settles the answer. The order is the rating checker built with 2, the
 * parent-control checker built with 1, one of two URL-checker chains chosen by the mdm_priority
 * setting, then the rating checker built with 0 as a cache lookup, and finally parentCheckerA or
 * the rating checker built with 1. All three rating checkers receive the same WtpCache, and
 * cachedHost and cachedIp carry the last decided host and IP across calls so repeated allowed
 * cache hits post fewer events.
 */
package wtp.check

import android.text.TextUtils
import app.Utils
import app.cache.WtpCache
import app.feature.UrlInfo
import app.urlcheck.ParentControlChecker
import app.urlcheck.UrlRatingChecker
import app.result.DomainResult
import model.counter.UrlHitCacheEvent
import settings.AppSettings
import org.greenrobot.eventbus.EventBus

object UrlChecker {
    val lock = WtpCache()
    val ratingCheckerA: UrlRatingChecker = UrlRatingChecker(this.lock, 1)
    val urlCheckerA: app.urlcheck.UrlChecker = app.urlcheck.UrlChecker(0)
    val urlCheckerB: app.urlcheck.UrlChecker = app.urlcheck.UrlChecker(1)
    val parentCheckerA: ParentControlChecker = ParentControlChecker(0)
    val ratingCheckerB: UrlRatingChecker = UrlRatingChecker(this.lock, 2)
    val parentCheckerB: ParentControlChecker = ParentControlChecker(1)
    val ratingCheckerC: UrlRatingChecker = UrlRatingChecker(this.lock, 0)
    /**
     * Both chains hold the same two checkers in opposite order; only one of them runs per call.
     */
    val urlCheckerChainA: app.urlcheck.UrlChecker = app.urlcheck.UrlChecker(listOf(this.urlCheckerB, this.urlCheckerA))
    val urlCheckerChainB: app.urlcheck.UrlChecker = app.urlcheck.UrlChecker(listOf(this.urlCheckerA, this.urlCheckerB))
    /**
     * Set after every cache-hit or server decision, and compared on the next allowed cache hit.
     */
    var cachedHost: String? = null
    var cachedIp: String? = null

    /**
     * Returns false at once, after a warning, when host or url is empty.
     */
    @JvmStatic
    fun checkUrl(urlInfo: UrlInfo, domainResult: DomainResult, params: WtpCheckParam): Boolean {
        if (TextUtils.isEmpty(urlInfo.host as String?) || TextUtils.isEmpty(urlInfo.url as String?)) {
            Utils.logWarning("In checkUrl, parameter error")
        } else {
            var finalResult = true
            var blocked = false
            // A checker result of 3 passes the decision on to the next checker; otherwise 1 yields true.
            val ratingBResult = this.ratingCheckerB.check(urlInfo, domainResult, params)
            if (ratingBResult == 3) {
                val parentBResult = this.parentCheckerB.check(urlInfo, domainResult, params)
                if (parentBResult == 3) {
                    // mdm_priority defaults to 0, so unless it is exactly 2 the chain starting
                    // with urlCheckerA runs.
                    if (AppSettings.instance.getInt("mdm_priority", 0) == 2) {
                        val chainAResult = this.urlCheckerChainA.check(urlInfo, domainResult, params)
                        if (chainAResult != 3) {
                            finalResult = if (chainAResult == 1) true else false
                            return finalResult
                        }
                    } else {
                        val chainBResult = this.urlCheckerChainB.check(urlInfo, domainResult, params)
                        if (chainBResult != 3) {
                            finalResult = if (chainBResult == 1) true else false
                            return finalResult
                        }
                    }
                    val ratingCResult = this.ratingCheckerC.check(urlInfo, domainResult, params)
                    // On a hit, parentCheckerA makes the decision and the server checker is never
                    // called.
                    val cacheHit = ratingCResult.toInt() == 1
                    val filterUntested = params.bFilterUntested
                    val parentAChecker = this.parentCheckerA
                    if (cacheHit) {
                        Utils.logWarning("${urlInfo.host as String?}, port: ${urlInfo.port} is in cache, $domainResult")
                        // Mask 223 leaves bit 0x20 clear, so the caller's bFilterUntested passes
                        // through, while bUse4Browser, bCheckCache and bCheckWrs are set, timeOut
                        // is 10000 and padlockStatus is 10; urlInfo is passed as null.
                        val parentAResult = parentAChecker.check(null, domainResult, WtpCheckParam(filterUntested, 223))
                        blocked = parentAResult == 1
                        if (TextUtils.isEmpty(urlInfo.host as String?)) {
                            finalResult = blocked
                        } else if (!blocked) {
                            val lastHost = this.cachedHost
                            val isSameHost = !TextUtils.isEmpty(lastHost) && lastHost == urlInfo.host
                            val lastIp = this.cachedIp
                            // An allowed hit posts UrlHitCacheEvent only when the host or IP
                            // differs from the pair remembered last, so two allowed hits on the
                            // same host and IP post once.
                            if (!isSameHost || TextUtils.isEmpty(lastIp) || lastIp != domainResult.ip) {
                                val bus = EventBus.getDefault()
                                bus.post(UrlHitCacheEvent(urlInfo.host as String, domainResult.domain, domainResult.ip, domainResult.rating, domainResult.category, domainResult.reason))
                            }
                            this.cachedHost = (urlInfo.host as String?)
                            this.cachedIp = domainResult.ip
                            finalResult = blocked
                        } else {
                            val bus = EventBus.getDefault()
                            // A blocked hit always posts, even for the remembered host and IP.
                            bus.post(UrlHitCacheEvent(urlInfo.host as String, domainResult.domain, domainResult.ip, domainResult.rating, domainResult.category, domainResult.reason))
                            finalResult = blocked
                            this.cachedHost = (urlInfo.host as String?)
                            this.cachedIp = domainResult.ip
                        }
                    } else if (params.bCheckWrs) {
                        // Without a cache hit the server is asked only when bCheckWrs is set; if
                        // it returns 1, parentCheckerA decides, and any other code gives false.
                        val serverResult = this.ratingCheckerA.check(urlInfo, domainResult, params)
                        if (serverResult.toInt() == 1) {
                            val localResult = parentAChecker.check(null, domainResult, WtpCheckParam(filterUntested, 223))
                            val serverBlocked = localResult.toInt() == 1
                            blocked = serverBlocked
                            if (serverBlocked) {
                                Utils.logWarning("${urlInfo.host as String?} is blocked, from server $domainResult")
                            }
                        } else {
                            blocked = false
                        }
                        finalResult = blocked
                        // The pair is remembered without posting, so a later allowed cache hit on
                        // the same host and IP posts nothing.
                        this.cachedHost = (urlInfo.host as String?)
                        this.cachedIp = domainResult.ip
                    } else {
                        // With neither a cache hit nor bCheckWrs the answer is false.
                        finalResult = false
                    }
                    // Only this path sets score to -1 on a false result; the earlier returns leave
                    // the score untouched.
                    if (!finalResult) {
                        domainResult.score = -1
                    }
                    return finalResult
                }
                // A parent-control code other than 3 settles the result: 1 gives true and anything
                // else false.
                finalResult = if (parentBResult == 1) true else false
                return finalResult
            }
            finalResult = if (ratingBResult == 1) true else false
            return finalResult
        }
        return false
    }
}
