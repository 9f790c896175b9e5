/*
 * Shows a single switch bound to a boolean in the default MMKV store. Each toggle is handed to
 * CallbackDispatcher together with this fragment. setNotiScanEnabled writes the stored value,
 * showPermissionGuide resets the switch to it, and onResume re-reads it, so the stored value
 * decides what the switch shows.
 */
package notiscan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.scan.handlers.CallbackDispatcher
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.tencent.mmkv.MMKV

/**
 * The notification scan switch: scanning links in notifications needs overlay and notification
 * listener access; CallbackDispatcher (TYPE_NOTISCAN_OBSERVE) handles a toggle.
 */
class NotiScanFragment : Fragment() {
    var switchView: SwitchCompat? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val switch = SwitchCompat(inflater.context)
        switch.setText(R.string.ttf_scan_notification_item_title)
        // Set before the listener is attached, so showing the initial state does not count as a
        // toggle.
        switch.isChecked = isNotiScanEnabled()
        // Programmatic isChecked changes, as in onResume and showPermissionGuide, also fire this
        // listener; view.isPressed lets the dispatcher tell them apart from a touch.
        switch.setOnCheckedChangeListener { view, isChecked ->
            CallbackDispatcher(this, CallbackDispatcher.TYPE_NOTISCAN_OBSERVE).onToggled(view, isChecked, view.isPressed)
        }
        switchView = switch
        return switch
    }

    override fun onResume() {
        super.onResume()
        // Picks up any change made while the fragment was away, for example on the permission
        // screen.
        switchView?.isChecked = isNotiScanEnabled()
    }

    /** Opens the screen that asks for the missing access; the switch stays as the setting is. */
    fun showPermissionGuide() {
        switchView?.isChecked = isNotiScanEnabled()
        val intent = Intent(requireContext(), AllowPermissionsActivity::class.java)
        intent.putExtra("is_source", "from_notification_scan")
        startActivity(intent)
    }

    fun setNotiScanEnabled(enabled: Boolean) {
        store().encode(KEY_ENABLED, enabled)
    }

    companion object {
        private const val KEY_ENABLED = "noti_scan_enabled"

        private fun store(): MMKV = MMKV.defaultMMKV()

        /**
         * Reads false while the key has never been written.
         */
        @JvmStatic
        fun isNotiScanEnabled(): Boolean = store().decodeBool(KEY_ENABLED, false)
    }
}
