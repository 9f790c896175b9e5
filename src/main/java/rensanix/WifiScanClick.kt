/*
 * One listener class handles every clickable of the Wi-Fi check result screen, switching on the
 * kind given at construction. Kinds 2 and 3 only change views on the activity's binding; kind 2
 * also stores the dismissal in AppPrefs. Kind 4 builds a confirmation dialog. The remaining kinds
 * start an activity through open(), which absorbs a failed start.
 */
package rensanix

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Toast
import app.config.AppUtils
import app.history.TrustedWifiViewModel
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WifiScanResultActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WifiSecurityItemsActivity
import dialog.AlertDialogBuilder
import prefs.AppPrefs

/**
 * Clicks of the Wi-Fi check result, by kind: 0 and 1 the risk rows (what the risks mean), 2 hides
 * the VPN app promotion, 3 hides the trusted network bar, 4 asks before no longer trusting the
 * network, 5 opens the Wi-Fi settings, 6 the mobile data settings, 7 the VPN app in the store.
 */
class WifiScanClick(private val activity: WifiScanResultActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // Both risk rows open the same screen.
            0, 1 -> open(Intent(activity, WifiSecurityItemsActivity::class.java))
            2 -> {
                // The flag is stored in AppPrefs, so the dismissal outlasts this screen instead of
                // ending when the view is rebuilt.
                AppPrefs.mmkv.putBoolean("wifi_result_pwp_promotion", false)
                activity.binding.rlPwpPromotion.visibility = View.GONE
            }
            3 -> activity.binding.footerPopup.trustLayout.visibility = View.GONE
            4 -> {
                val builder = AlertDialogBuilder(activity)
                // The dialog text is a format string filled in with the network's SSID.
                builder.message = String.format(activity.getString(R.string.wifi_remove_trust_dialog_desc), activity.ssid)
                // Only the confirm button acts. It passes the BSSID to
                // TrustedWifiViewModel.insertWifi, shows a toast naming the SSID, then refreshes
                // the screen's Wi-Fi status so the bar matches.
                builder.setPositiveButton(R.string.wifi_remove_trust_confirm) { _, _ ->
                    TrustedWifiViewModel.insertWifi(activity.bssid)
                    Toast.makeText(activity, String.format(activity.getString(R.string.wifi_remove_trust_toast), activity.ssid),
                        Toast.LENGTH_SHORT).show()
                    activity.refreshWifiStatus()
                }
                // A null listener makes cancel simply dismiss the dialog.
                builder.setNegativeButton(R.string.cancel, null)
                builder.create().show()
            }
            5 -> open(Intent(Settings.ACTION_WIFI_SETTINGS))
            // Every kind not listed, 7 included, falls to the store link in the else branch.
            6 -> open(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
            else -> open(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppUtils.PWP_PACKAGE)))
        }
    }

    /**
     * Starting an external screen can fail, for example with ActivityNotFoundException when no app
     * handles a market: link. The exception is printed and the click does nothing instead of
     * crashing the screen.
     */
    private fun open(intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
