package vpn

import android.content.Context
import androidx.lifecycle.Observer
import app.Utils
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.trendvpn.core.VpnManager

/**
 * Follows the VPN status. Kind 2 (MainService) logs each change and reports whether the VPN runs.
 */
class VpnStatusObserver(private val context: Context, private val kind: Int) : Observer<Int> {
    override fun onChanged(value: Int) {
        Utils.logDiagnosticTagged("MainService", "vpn status: $value")
        if (kind == 2 && (value == VpnManager.STATUS_RUNNING || value == VpnManager.STATUS_STOP)) {
            FireBaseTracker.getInstance(context).trackVpnStateQuery(value == VpnManager.STATUS_RUNNING)
        }
    }
}
