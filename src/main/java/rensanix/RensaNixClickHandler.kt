/*
 * Handles clicks for RensaNixActivity, with kind selecting the action. Kind 0 saves the activity's
 * current Wi-Fi network as trusted, adds its SSID to the in-memory TrustedWifiList, shows a
 * confirmation toast and closes the activity; any other kind just closes it.
 */
package rensanix

import android.os.Looper
import android.view.View
import android.widget.Toast
import app.wifi.TrustedWifiList
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.RensaNixActivity
import wifi.TrustedWifiRecord
import app.network.NetworkUtils
import data.wifi.WifiUseCase
import java.util.Date
import java.util.UUID

class RensaNixClickHandler(private val activity: RensaNixActivity, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val wifiUseCase: WifiUseCase = NetworkUtils.networkInfoLazy.value
                val ssid = activity.wifiSsid
                val bssid = activity.wifiBssid
                val repository = wifiUseCase.wifiRepository
                val id = UUID.randomUUID().toString()
                val time = Date().time
                // Each record gets a fresh random UUID and the current time in epoch milliseconds.
                val record = TrustedWifiRecord(time, id, ssid, bssid)
                // 主线程上改为在后台执行写入
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    repository.helper.singleExecutor.execute(ActionRunnable(28, repository, record))
                } else {
                    repository.dao.insertTrustedWifi(record)
                }
                TrustedWifiList.ssids.add(ssid)
                Toast.makeText(
                    activity,
                    String.format(
                        activity.resources.getString(R.string.wifi_trust_toast),
                        activity.wifiBssid
                    ), Toast.LENGTH_SHORT
                ).show()
                activity.finish()
            }
            else -> {
                activity.finish()
            }
        }
    }

}
