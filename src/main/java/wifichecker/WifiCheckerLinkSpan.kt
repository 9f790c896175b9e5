/*
 * A clickable text span that, when tapped, starts one of two screens from the Wi-Fi checker
 * activity it was built with. A flag fixed at construction picks the screen.
 */
package wifichecker

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.pelsavio.tmmssuite.consumer.main.ui.WifiCheckerHowActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WifiScanResultActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity

/**
 * The link after the Wi-Fi status: with a check result it opens the result, without one (no
 * internet access) how the checker works.
 */
class WifiCheckerLinkSpan(private val activity: WtpWifiCheckerActivity, private val showResult: Boolean = true) : ClickableSpan() {
    override fun onClick(widget: View) {
        // showResult defaults to true, so a span made with only the activity opens the scan
        // result.
        val target = if (showResult) WifiScanResultActivity::class.java else WifiCheckerHowActivity::class.java
        activity.startActivity(Intent(activity, target))
    }
}
