/*
 * Handles the three switches of ThreatUpdateFragment: each check change writes one boolean to
 * ScanSettings.settingsStore and refreshes the matching description or rows through the fragment's
 * binding. mode picks the switch (0 auto-update, 1 auto-scan, any other value Wi-Fi-only), and the
 * binding must still be set when a change fires.
 */
package app.ui.handlers

import android.view.View
import android.widget.CompoundButton
import app.scan2.ScanSettings
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

class UpdateCheckedListener(val fragment: ThreatUpdateFragment, val mode: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                ScanSettings.settingsStore.putBoolean("is_auto_update", isChecked)
                fragment.setUpdateEnabled(isChecked)
                fragment.binding!!.llWifiOnly.visibility = if (isChecked) View.VISIBLE else View.GONE
            }

            1 -> { ScanSettings.settingsStore.putBoolean("is_auto_scan_by_valid_update", isChecked)
                fragment.binding!!.tvAutoscanTextDes.setText(if (isChecked) R.string.autoscan_text else R.string.disabled)
            }
            else -> {
                ScanSettings.settingsStore.putBoolean("is_auto_update_needs_wifi", isChecked)
                fragment.binding!!.tvOnlyWifiDesc.setText(if (isChecked) R.string.only_wifi_desc else R.string.disabled)
            }
        }
    }
}
