/*
 * Builds its layout in code and keeps the on/off choice under one MMKV key. SmsContentObserver is
 * registered only while that choice and READ_SMS are both present. setFeatureEnabled writes the
 * choice and then registers or unregisters. onResume applies the choice again, because access may
 * have been granted elsewhere. startIfEnabled applies the same rule at start-up, with no fragment.
 */
package symenix

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.scan.handlers.CallbackDispatcher
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.tencent.mmkv.MMKV
import sms.fraud.SmsContentObserver

/**
 * The messages tab of the fraud buster (SymeNix): the switch of the scam message check, which
 * reads new SMS (READ_SMS); CallbackDispatcher (TYPE_PERMISSION_OBSERVE) handles a toggle. Below it,
 * how many scam messages were found.
 */
class PermissionFragment : Fragment() {
    var switchView: SwitchCompat? = null
    var countView: TextView? = null

    /** The user turned the switch on and the telemetry of it waits for the check to start. */
    var pendingTelemetry = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val switch = SwitchCompat(context)
        switch.setText(R.string.fraud_buster_sms_switch)
        // The switch shows on only when the choice is stored and READ_SMS is granted, so a revoked
        // permission shows it off.
        switch.isChecked = isEnabled() && hasRequiredPermissions()
        // Setting isChecked in code also fires this listener, so view.isPressed is passed along to
        // tell a tap from such changes.
        switch.setOnCheckedChangeListener { view, isChecked ->
            CallbackDispatcher(this, CallbackDispatcher.TYPE_PERMISSION_OBSERVE).onToggled(view, isChecked, view.isPressed)
        }
        switchView = switch
        layout.addView(switch)
        val count = TextView(context)
        countView = count
        layout.addView(count)
        // The count shows at once from FeedbackStore, and is 0 if never stored.
        updateScamCount(FeedbackStore.store.getInt("fraud_buster_sms_scam_num", 0))
        return layout
    }

    override fun onResume() {
        super.onResume()
        // Returning with access granted registers the observer again and sends any pending
        // telemetry.
        if (isEnabled() && hasRequiredPermissions()) {
            turnOn()
        }
        switchView?.isChecked = isEnabled() && hasRequiredPermissions()
    }

    fun hasRequiredPermissions(): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED

    /**
     * Registration happens only if READ_SMS is granted; the telemetry fires at most once for each
     * time pendingTelemetry is set.
     */
    fun turnOn() {
        setFeatureEnabled(true)
        if (pendingTelemetry) {
            pendingTelemetry = false
            FireBaseTracker.getInstance(context).trackSymeNixOn()
        }
    }

    /** Opens the screen that asks for the missing access; the check turns on when it returns. */
    fun showPermissionGuide() {
        // The switch shows off while access is missing, but the choice is stored as on, so
        // onResume completes the turn-on once access exists.
        switchView?.isChecked = false
        setFeatureEnabled(true)
        val intent = Intent(requireContext(), AllowPermissionsActivity::class.java)
        intent.putExtra("is_source", "from_fraud_buster")
        startActivity(intent)
    }

    fun setFeatureEnabled(enabled: Boolean) {
        // The choice is stored first, so it persists even when the fragment is detached and
        // registration is skipped.
        store().encode(KEY_ENABLED, enabled)
        val context = context ?: return
        // Turning on without READ_SMS unregisters instead, so this path never registers without
        // access.
        if (enabled && hasRequiredPermissions()) {
            SmsContentObserver.register(context)
        } else {
            SmsContentObserver.unregister(context)
        }
    }

    fun updateScamCount(count: Int) {
        countView?.text = getString(R.string.fraud_buster_scam_count, count)
    }

    companion object {
        private const val KEY_ENABLED = "fraud_buster_sms_enabled"

        /**
         * Uses defaultMMKV, so startIfEnabled, which has no fragment, reads the same choice.
         */
        private fun store(): MMKV = MMKV.defaultMMKV()

        /** The user turned the scam message check on. */
        @JvmStatic
        fun isEnabled(): Boolean = store().decodeBool(KEY_ENABLED, false)

        /** Starts the scam message check if it is on and may read SMS (at start-up). */
        @JvmStatic
        fun startIfEnabled(context: Context) {
            // Same rule as setFeatureEnabled(true), but it only registers and never unregisters.
            if (isEnabled() && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                SmsContentObserver.register(context)
            }
        }
    }
}
