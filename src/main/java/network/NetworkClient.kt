/*
 * Single-call URL check. It builds the URL info, sets the port, derives a check parameter from the
 * flag mask with five values overridden, and fills a new DomainResult through UrlChecker.
 */
package network

import app.result.DomainResult
import com.pelsavio.tmmssuite.wtp.WtpManager
import wtp.check.UrlChecker
import wtp.check.WtpCheckParam

/**
 * Checks one address that the web guard VPN sees (scheme, host, port) the way web guard checks a
 * page; the result says how it is rated and whether it is blocked (blockType, score -1: not).
 */
object NetworkClient {
    /** flags is a WtpCheckParam mask; the other values take the place of its presets. */
    fun request(url: String, flags: Int, use4Browser: Boolean, port: Int, checkCache: Boolean, timeout: Int,
                padlockStatus: Int, fromSilentFeedback: Boolean): DomainResult {
        val info = WtpManager.urlInfo(url)
        // The caller's port replaces whatever port info holds before the check runs.
        info.port = port
        // copy keeps the preset fields chosen by the mask and swaps in the caller's five values,
        // so the mask alone cannot override them.
        val param = WtpCheckParam(false, flags).copy(
            bUse4Browser = use4Browser,
            timeOut = timeout,
            bCheckCache = checkCache,
            padlockStatus = padlockStatus,
            isFromSlientFeedback = fromSilentFeedback
        )
        val result = DomainResult()
        // checkUrl writes into result in place, and that same object is returned.
        UrlChecker.checkUrl(info, result, param)
        return result
    }
}
