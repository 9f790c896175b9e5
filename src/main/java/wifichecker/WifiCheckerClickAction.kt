/*
 * Routes clicks on the Wi-Fi checker screen by kind, opening the trusted networks screen or the
 * permissions screen.
 */
package wifichecker

import android.content.Intent
import android.view.View
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpTrustedWifiActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity

/** Clicks of the Wi-Fi checker screen: 0 the trusted networks row, 1 the missing permission bar. */
class WifiCheckerClickAction(private val activity: WtpWifiCheckerActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only kind 0 opens the trusted networks screen; any other kind opens the permissions
        // screen.
        if (kind == 0) {
            activity.startActivity(Intent(activity, WtpTrustedWifiActivity::class.java))
        } else {
            val intent = Intent(activity, AllowPermissionsActivity::class.java)
            // The is_source extra tells the permissions screen that it was opened from the Wi-Fi
            // checker.
            intent.putExtra("is_source", "from_wifi_checker")
            activity.startActivity(intent)
        }
    }
}
