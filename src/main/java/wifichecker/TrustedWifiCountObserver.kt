/*
 * Updates the trusted networks text whenever the observed list changes, using the list's size as
 * the format argument.
 */
package wifichecker

import android.widget.TextView
import androidx.lifecycle.Observer
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity

/** Shows how many networks the user trusts on the Wi-Fi checker screen. */
class TrustedWifiCountObserver(private val activity: WtpWifiCheckerActivity) : Observer<List<Any?>> {
    /**
     * Every entry counts, null ones included, so a list of 3 shows 3.
     */
    override fun onChanged(value: List<Any?>) {
        (activity.binding.tvTrustedDesc as TextView).text = activity.getString(R.string.wifi_trusted_count, value.size)
    }
}
