/*
 * Builds the URL of the online block page for a blocked address. The query always begins with the
 * normalized locale and the encoded address. The DomainResult's blockType then picks which
 * parameter set is appended: types 0 and 2 are marked WRS and ask for the page to open, while 1
 * and 3 are marked PC. The finished string is logged and returned.
 */
package app.webblock

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.util.Log
import app.config.AppUtils
import app.lifecycle.LocaleMapper
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.wtp.common.WtpLogDetailActivity
import app.result.DomainResult

/**
 * browserComponents keeps, per browser package, the launcher component that opens the block page.
 */
object BlockPageBuilder {
    val browserComponents = HashMap<String, ComponentName?>()

    fun createOnlineBlockPage(c: Context, blockedUrl: String, b: DomainResult): String {
        var riskData: String
        val str = String.format(
            "LOCALE=%s&Address=%s",
            *arrayOf(
                LocaleMapper.normalizeLocale(c.resources.configuration.locale.toString()),
                Uri.encode(blockedUrl)
            )
        )
        var h0 = "https://mobilesecurity.vendor.example/utility/mobile/WTPBlockPage" + "?" + str
        val typeBits = b.category
        // Ratings of 4 or more are replaced by 0, and that same value is both the index into
        // RISK_TYPE_NAMES and the RatingInt parameter.
        var ratingIndex = b.rating
        if (ratingIndex >= 4) {
            ratingIndex = 0
        }
        val h = b.blockType
        // A blockType outside 0 to 3 matches no branch, so the URL keeps only LOCALE and Address.
        when (h) {
            0 -> {
                riskData = h0 + "&Type=" + Uri.encode(AppUtils.getTypeText(typeBits, c))
                h0 =
                    riskData + String.format("&Rating=%s", c.getString(WtpLogDetailActivity.RISK_TYPE_NAMES[ratingIndex]))
                val os = arrayOfNulls<Any>(1)
                val s6: String
                if (typeBits != 0) {
                    // Each non-zero byte of the category bits is listed, joined by '|'
                    val buffer = StringBuffer()
                    // Bytes are read from lowest to highest and zero bytes are skipped, so a
                    // category of 0x00030501 gives "1|5|3".
                    for (i in 0..3) {
                        val i1 = (typeBits shr (i * 8)) and 0xff
                        if (i1 != 0) {
                            buffer.append(i1.toString()).append('|')
                        }
                    }
                    // Removes the trailing '|' left by the loop.
                    if (buffer.length > 1) {
                        buffer.deleteCharAt(buffer.length - 1)
                        s6 = buffer.toString()
                    } else {
                        s6 = "0"
                    }
                } else {
                    s6 = "0"
                }
                os[0] = s6
                riskData = h0 + String.format("&TypeInt=%s", *os)
                riskData += String.format("&RatingInt=%d", ratingIndex)
                h0 = riskData + "&BlockedType=WRS"
                h0 = "$h0&OpenBlockPage=true"
            }
            1 -> {
                riskData = h0 + "&Type=" + Uri.encode(AppUtils.getTypeText(typeBits, c))
                h0 = riskData + "&BlockedType=PC&TypeInt=0&RatingInt=0"
            }
            // Types 2 and 3 use the on-blocked-list label as Type and send zero for both integer
            // fields instead of deriving them from the result.
            2 -> {
                riskData = String.format(
                    "&Type=%s&TypeInt=0&RatingInt=0&BlockedType=WRS",
                    c.getString(R.string.risk_type_on_blocked_list)
                )
                h0 = h0 + riskData
                h0 = "$h0&OpenBlockPage=true"
            }
            3 -> {
                riskData = String.format(
                    "&Type=%s&TypeInt=0&RatingInt=0&BlockedType=PC",
                    c.getString(R.string.risk_type_on_blocked_list)
                )
                h0 = h0 + riskData
            }
        }
        Log.d("BlockPage", "createOnlineBlockPage onlineBlockPage: $h0")
        return h0
    }
}
