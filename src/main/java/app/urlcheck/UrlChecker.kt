/*
 * Checks a URL against exception and block lists through UrlMatcher, or runs a list of other
 * checkers in order over the same DomainResult. Type 0 uses the parental control and web
 * reputation lists, type 1 the MDM web reputation lists, and the list constructor (type 2)
 * combines the results of its children. Flags that one check sets in the result, such as wrsExempt
 * or blockType, are read by later ones.
 */
package app.urlcheck

import android.text.TextUtils
import app.Utils
import app.feature.UrlInfo
import app.result.DomainResult
import settings.AppSettings
import web.urlfilter.UrlMatcher
import wtp.check.WtpCheckParam
import wtp.check.WtpChecker

class UrlChecker : WtpChecker {
    private val type: Int
    /**
     * Holds the UrlMatcher singleton for types 0 and 1 and the child checker list for type 2;
     * check casts it according to type.
     */
    private val checkers: Any

    constructor(type: Int) {
        this.type = type
        this.checkers = UrlMatcher.getInstance()
    }

    constructor(checkerList: List<WtpChecker>) {
        this.type = 2
        this.checkers = checkerList
    }

    override fun check(urlInfo: UrlInfo?, result: DomainResult, param: WtpCheckParam): Int {
        val idnUrl: String? = param.idnUrl
        return when (type) {
            0 -> {
                val url = urlInfo?.matchUrl
                TextUtils.isEmpty(url)
                val matcher = checkers as UrlMatcher
                var checkResult = 2
                if (matcher.matchAny(1, url, idnUrl)) {
                    result.pcExempt = true
                    Utils.logSevere("PC exception: $url")
                }

                if (matcher.matchAny(0, url, idnUrl)) {
                    result.wrsExempt = true
                    Utils.logSevere("WRS exception: $url")
                }

                when {
                    result.pcExempt && result.wrsExempt -> {
                        checkResult = 1
                    }
                    AppSettings.isParentalControlEnabled() && !result.pcExempt && matcher.matchAny(3, url, idnUrl) -> {
                        result.blockType = 3
                        Utils.logSevere("PC blacklist: $url")
                    }
                    AppSettings.isWrsEnabled() && !result.wrsExempt && matcher.matchAny(2, url, idnUrl) -> {
                        result.blockType = 2
                    }
                }

                checkResult
            }

            1 -> {
                val url = urlInfo?.matchUrl
                var checkResult = 2
                if (!TextUtils.isEmpty(url)) {
                    if (AppSettings.isWrsEnabled()) {
                        val matcher = checkers as UrlMatcher
                        if (matcher.matchAny(10, url, idnUrl)) {
                            result.wrsExempt = true
                            Utils.logSevere("MDM WRS exception: $url")
                        }
                        if (!result.wrsExempt && matcher.matchAny(12, url, idnUrl)) {
                            result.blockType = 2
                        }
                    }
                    // wrsExempt may already be true from an earlier checker, so this can return 1
                    // even without an MDM match.
                    if (result.wrsExempt) checkResult = 1
                }

                checkResult
            }

            else -> {
                // The first child that returns 1 makes the whole check return 2 at once, because
                // this return leaves check and not only the lambda. The first child after which
                // blockType is 3 or 2 ends the loop with 1. Otherwise, or when urlInfo is null,
                // the result is 3.
                if (urlInfo != null && (checkers as List<*>).any { checker ->
                        val inWhiteList = (checker as WtpChecker).check(urlInfo, result, param) == 1
                        if (inWhiteList) {
                            Utils.logDiagnostic("In checkUrl, ${checker.javaClass} white list contains the Url: ${urlInfo.matchUrl}")
                            return 2
                        }
                        val blockType = result.blockType
                        val flag = blockType == 3 || blockType == 2
                        if (flag) {
                            val info: String =
                                "In checkUrl, ${checker.javaClass} black list contains the Url: ${urlInfo.matchUrl}"
                            Utils.logDiagnostic(info)
                        }
                        flag
                    }) 1 else 3
            }
        }
    }
}
