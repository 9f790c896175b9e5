/*
 * One listener class serves both alert buttons, told apart by the kind given at construction.
 */
package rensanix

import android.content.Intent
import android.view.View
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WifiScanResultActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiAlertActivity

/** The buttons of the unsafe Wi-Fi alert: 0 shows the check result, 1 closes. */
class WifiAlertClickAction(private val activity: WtpWifiAlertActivity, private val kind: Int) : View.OnClickListener {
    /**
     * The alert closes on every click. For kind 0 the result screen is started first, with extra
     * from_source set to wifi_alert.
     */
    override fun onClick(v: View?) {
        if (kind == 0) {
            val intent = Intent(activity, WifiScanResultActivity::class.java)
            intent.putExtra("from_source", "wifi_alert")
            activity.startActivity(intent)
        }
        activity.finish()
    }
}
