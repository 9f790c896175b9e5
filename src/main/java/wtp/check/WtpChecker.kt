/*
 * Declares the single method each step implements; the UrlInfo argument is nullable, so every step
 * must handle a missing one.
 */
package wtp.check

import app.feature.UrlInfo
import app.result.DomainResult

/**
 * One step of the URL check chain (see UrlChecker.checkUrl). It fills result and answers 1, 2 or
 * 3; what each means depends on the step (for the list steps: 1 on the approved list, 2 go on, 3
 * no decision).
 */
interface WtpChecker {
    fun check(urlInfo: UrlInfo?, result: DomainResult, param: WtpCheckParam): Int
}
