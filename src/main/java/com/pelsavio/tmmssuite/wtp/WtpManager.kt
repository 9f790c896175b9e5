/*
 * Only one WtpManager exists: the companion builds it when first touched, and its init registers
 * the observer before any check can post. checkUrl hands the work to NetworkConfig.executor and
 * returns at once. check loads the lists, builds a UrlInfo with urlInfo and passes it to
 * UrlChecker.checkUrl with fixed parameters. Only a blocked URL leads to a posted event, so
 * callers of checkUrl learn of a block through the event alone.
 */
package com.pelsavio.tmmssuite.wtp

import app.AppContextHolder
import app.Utils
import app.valrirex.WtpEventObserver
import app.database.MessageRepository
import app.feature.UrlInfo
import app.result.DomainResult
import app.url.UrlUtils
import model.counter.UrlFeedbackEvent
import org.greenrobot.eventbus.EventBus
import urlscan.NetworkConfig
import wtp.check.UrlChecker
import wtp.check.WtpCheckParam
import java.net.URL

/**
 * Web guard's URL check: a page opened in an app (pkg) is checked off the calling thread against
 * the approved and blocked lists, the rating cache and the rating server (UrlChecker.checkUrl); a
 * blocked page is posted as a UrlFeedbackEvent, which WtpEventObserver (registered with the first
 * use) records and blocks.
 */
class WtpManager private constructor() {

    /**
     * The constructor is private and the companion builds one instance, so this observer is
     * registered once per process.
     */
    init {
        // The blocks this check posts are handled by WtpEventObserver.
        EventBus.getDefault().register(WtpEventObserver(AppContextHolder.context))
    }

    fun checkUrl(pkg: String, url: String) {
        // The check may wait on the database and the network, so it runs on the executor; its
        // DomainResult is dropped here.
        NetworkConfig.executor.execute {
            try {
                check(pkg, url)
            } catch (e: Exception) {
                // Any exception from the check is logged and ends only this task; it never reaches
                // the executor or the caller.
                Utils.logNoticeTagged(TAG, "check failed: " + e.message)
            }
        }
    }

    /** Checks url now, on this thread; the result, or null when the URL is blocked by nothing. */
    fun check(pkg: String, url: String): DomainResult? {
        // The approved and blocked lists are read from the database before the first check.
        MessageRepository.getInstance().ensureLoaded()
        val info = urlInfo(url)
        val result = DomainResult()
        // Every check uses these same parameters; only the normalized info.url changes per call.
        val param = WtpCheckParam(true, info.url, 10000, true, true, false, 10, false)
        // The same result object is posted and returned below, in whatever state it holds after
        // this call.
        val blocked = UrlChecker.checkUrl(info, result, param)
        Utils.logWarningTagged(TAG, "checked $url from $pkg, blocked: $blocked")
        // When nothing blocks the URL, no event is posted and callers get null.
        if (!blocked) return null
        // The event carries the raw url as the caller gave it, not the normalized form.
        EventBus.getDefault().post(UrlFeedbackEvent(result, pkg, url, true))
        return result
    }

    companion object {
        private const val TAG = "WtpManager"
        private val instance = WtpManager()

        @JvmStatic
        fun getInstance(): WtpManager = instance

        /** The forms of url the checks look up (see UrlInfo). */
        @JvmStatic
        fun urlInfo(url: String): UrlInfo {
            val full = if (url.contains("://")) url else "http://$url"
            val info = UrlUtils.parseUrlInfo(full)
            // host is null when java.net.URL rejects the string, for example for a protocol it
            // doesn't know.
            info.host = try {
                URL(full).host
            } catch (e: Exception) {
                null
            }
            // matchUrl takes the parsed form, while whiteUrl below keeps the caller's string
            // without the added scheme.
            info.matchUrl = info.url
            info.whiteUrl = url
            return info
        }
    }
}
