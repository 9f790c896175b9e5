/*
 * A clickable text span that starts RensaNixActivity when tapped. It uses the Wi-Fi check result
 * activity it holds as the context for the intent.
 */
package rensanix

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.RensaNixActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WifiScanResultActivity

/** The "trust this network" link of the Wi-Fi check result: asks whether to trust it. */
class AddTrustSpan(private val activity: WifiScanResultActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.startActivity(Intent(activity, RensaNixActivity::class.java))
    }
}
