/*
 * Binds a switch to a stored VPN flag and a text view to VpnManager's status. Status reaches
 * showStatus in two ways: it is pushed from the LiveData while the view exists, and pulled in
 * onResume, which also re-reads the flag so both are current when the page comes back.
 */
package contentshield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.security.VpnStatus
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.vpn.VpnAgentActivity
import com.pelsavio.trendvpn.core.VpnManager
import settings.AppSettings

/**
 * Web guard in the other apps: the switch of the VPN that carries it (the consent is asked once,
 * by VpnAgentActivity) and the VPN's status.
 */
class ContentShieldFragment : Fragment() {
    private var switchView: SwitchCompat? = null
    private var statusView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_content_shield, container, false)
        val switch = view.findViewById<SwitchCompat>(R.id.content_shield_switch)!!
        // The value is set before the listener is attached, so this first value triggers nothing.
        switch.isChecked = AppSettings.isVpnEnabled()
        switch.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed) return@setOnCheckedChangeListener
            // The flag is saved before starting or stopping, so it holds whatever that call then
            // does.
            AppSettings.store.encode(KEY_VPN, isChecked)
            if (isChecked) {
                VpnAgentActivity.start(requireContext(), false)
            } else {
                VpnStatus.isUserAction = true
                VpnStatus.stopVpn(requireContext())
            }
        }
        switchView = switch
        statusView = view.findViewById(R.id.content_shield_status)
        // Bound to viewLifecycleOwner, so the observer goes away with the view and a re-created
        // view does not gain a second one.
        VpnManager.statusLiveData.observe(viewLifecycleOwner, Observer { status -> showStatus(status) })
        return view
    }

    override fun onResume() {
        super.onResume()
        switchView?.isChecked = AppSettings.isVpnEnabled()
        showStatus(VpnManager.status)
    }

    private fun showStatus(status: Int?) {
        statusView?.setText(
            when (status) {
                VpnManager.STATUS_RUNNING -> R.string.content_shield_status_running
                VpnManager.STATUS_PRE_START -> R.string.content_shield_status_starting
                VpnManager.STATUS_START_FAIL -> R.string.content_shield_status_failed
                else -> R.string.content_shield_status_stopped
            }
        )
    }

    companion object {
        /** The switch of web guard's VPN in settings.AppSettings (isVpnEnabled). */
        private const val KEY_VPN = "wtp_vpn_status"
    }
}
