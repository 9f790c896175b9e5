/*
 * Judges a URL against the parental control and web reputation settings, or against two demo URLs,
 * and writes the outcome into the shared DomainResult. The constructor's type picks the path. Type
 * 0 uses the category, score and exemption flags already present in the result, while any other
 * type looks only at the URL text. A hit returns 1; a miss returns 2 for type 0 and 3 otherwise.
 */
package app.urlcheck

import android.text.TextUtils
import app.Utils
import app.feature.UrlInfo
import app.result.DomainResult
import settings.AppSettings
import app.text.NullSafeStringUtils
import web.urlfilter.CodeTable
import wtp.check.WtpCheckParam
import wtp.check.WtpChecker

class ParentControlChecker(private val type: Int) : WtpChecker {

    override fun check(urlInfo: UrlInfo?, result: DomainResult, param: WtpCheckParam): Int {
        return when (type) {
            0 -> {
                val blocked = if (!AppSettings.isParentalControlEnabled() || result.pcExempt) {
                    false
                } else {
                    val blockCode = AppSettings.getParentalControlLevel()
                    val urlCategory = result.type
                    checkParentControl(blockCode, urlCategory).also { isBlocked ->
                        if (isBlocked) {
                            result.blockType = 1
                        }
                    }
                }

                // Web reputation is checked only when parental control did not block, so blockType
                // 1 is not overwritten here; checkWebReputation returns 0 to block and -1 to pass.
                val wrsBlockType = if (!blocked && AppSettings.isWrsEnabled() && !result.wrsExempt) {
                    checkWebReputation(result, param)
                } else {
                    -1
                }

                if (wrsBlockType != -1) {
                    result.blockType = wrsBlockType
                }

                if (blocked || wrsBlockType != -1) {
                    1
                } else {
                    2
                }
            }

            else -> {
                if (urlInfo == null || !AppSettings.isWrsEnabled() || TextUtils.isEmpty(urlInfo.url)) {
                    return 3
                }
                val url = urlInfo.url.orEmpty()
                val demoTestUrl = NullSafeStringUtils.contains(
                    url,
                    "vendor.example/demo-c/FeatureDemo",
                    false
                )
                val asecDemoUrl = NullSafeStringUtils.contains(
                    url,
                    "qa.example/wtp_demo",
                    false
                )
                if (!demoTestUrl && !asecDemoUrl) {
                    return 3
                }
                val actualUrl: String? = urlInfo.url
                Utils.logDiagnostic("feature demo test url:$actualUrl")
                // A demo URL gets these fixed result values and counts as a hit, whatever its real
                // rating.
                result.blockType = 0
                result.category = 1
                result.score = 49
                result.type = 49
                result.subCategory = -1
                1
            }
        }
    }

    /**
     * Only block levels 0, 1, 2 and 9 have a code list; any other level returns false. A category
     * blocks if any of its four bytes equals any code in that level's list.
     */
    private fun checkParentControl(blockCode: Int, urlCategory: Int): Boolean {
        if (blockCode == 0 || blockCode == 1 || blockCode == 2 || blockCode == 9) {
            val blockCodes: MutableList<Int> = CodeTable.listFor(blockCode) as MutableList<Int>
            // Split the category code into its four bytes, highest first
            val categoryBytes = IntArray(4)
            for (i in 0 until 4) {
                val shiftBits = i * 8
                // For urlCategory 0x01020304 this gives 1, 2, 3, 4. Because shr keeps the sign, a
                // byte of 0x80 or more comes out negative, e.g. 0xFF becomes -1.
                val unsignedByte = (urlCategory shl shiftBits) shr 24
                categoryBytes[i] = unsignedByte
            }
            Utils.logDiagnostic(
                "In checkParentControl, nType = $urlCategory, type=${categoryBytes[0]}, ${categoryBytes[1]}, ${categoryBytes[2]}, ${categoryBytes[3]}"
            )
            for (blockedCode in blockCodes) {
                for (offset in 0 until 4) {
                    if (blockedCode == categoryBytes[offset]) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns 0 (block) only when three things hold: the WRS level is 0 to 2, untested filtering
     * is off or the score is not 71, and the score is at most that level's limit in
     * CodeTable.sizes. E.g. with bFilterUntested set, score 71 gives -1; the log line runs only
     * when the untested test passes.
     */
    private fun checkWebReputation(result: DomainResult, param: WtpCheckParam): Int {
        val wrsLevel = AppSettings.getWrsLevel()
        val score = result.score
        val scoreLimits = CodeTable.sizes
        val scoreTooHigh =
            (wrsLevel == 0 || wrsLevel == 1 || wrsLevel == 2) &&
                    (!param.bFilterUntested || 71 != score).also { validScore ->
                        if (validScore) {
                            Utils.logSevere(
                                "In checkWebReputation, nScore = $score WtpBlockConfig.WRS_LEVEL_SCORES[nWRSLevel] = ${scoreLimits[wrsLevel]}"
                            )
                        }
                    } && score <= scoreLimits[wrsLevel]
        return if (scoreTooHigh) 0 else -1
    }
}
