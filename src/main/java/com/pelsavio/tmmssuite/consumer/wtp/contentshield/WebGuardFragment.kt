/*
 * Inflates the page, wires the switch and four rows, and keeps the switch and status text so
 * updateStatus can redraw them. updateStatus reads the stored enabled flag and the accessibility
 * service state. It runs on every resume, so a change made in system settings shows when the user
 * comes back.
 */
package com.pelsavio.tmmssuite.consumer.wtp.contentshield

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.config.CoroutineUtils
import com.pelsavio.android.base.accessibility.TmA11yService
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.WebGuardHowActivity
import com.pelsavio.tmmssuite.consumer.wtp.common.WtpBWListActivity
import com.pelsavio.tmmssuite.consumer.wtp.common.WtpHistoryActivity
import settings.AppSettings

/**
 * Web guard in the browsers: its switch (it reads the pages through the accessibility service,
 * which the switch asks for when it is off), the approved and blocked websites, the log and how
 * it works.
 */
class WebGuardFragment : Fragment() {
    private var switchView: SwitchCompat? = null
    private var statusView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_web_guard, container, false)
        val switch = view.findViewById<SwitchCompat>(R.id.web_guard_switch)!!
        // The isPressed check drops changes made from code, such as updateStatus setting
        // isChecked, so only a real tap stores the setting.
        switch.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed) return@setOnCheckedChangeListener
            AppSettings.setEnabled(isChecked)
            // Turning on calls CoroutineUtils.initialize, and turning off stops the VPN service
            // through MpaUtils. The setting is already stored when either of these runs.
            if (isChecked) CoroutineUtils.initialize() else MpaUtils.stopVpnService(requireContext())
            // Only turning on while the accessibility service is off sends the user to the system
            // accessibility settings. Until it is granted, the status reads needs accessibility.
            if (isChecked && !TmA11yService.isServiceEnabled(requireContext())) {
                startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            }
            updateStatus()
        }
        switchView = switch
        statusView = view.findViewById(R.id.web_guard_status)
        // Type 0 opens the approved list and type 2 the blocked list, both in WtpBWListActivity
        // under the wtp_list_type extra.
        view.findViewById<View>(R.id.web_guard_approved)!!.setOnClickListener { openList(0) }
        view.findViewById<View>(R.id.web_guard_blocked)!!.setOnClickListener { openList(2) }
        view.findViewById<View>(R.id.web_guard_log)!!.setOnClickListener {
            startActivity(Intent(requireContext(), WtpHistoryActivity::class.java).putExtra("WtpHistoryType", 0))
        }
        view.findViewById<View>(R.id.web_guard_how)!!.setOnClickListener {
            startActivity(Intent(requireContext(), WebGuardHowActivity::class.java))
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        updateStatus()
    }

    private fun openList(type: Int) {
        startActivity(Intent(requireContext(), WtpBWListActivity::class.java).putExtra("wtp_list_type", type))
    }

    /**
     * Picks one of three texts: off, on with accessibility enabled, or on without it. It uses
     * requireContext, so it must only run while the fragment is attached.
     */
    private fun updateStatus() {
        val on = AppSettings.isEnabled()
        switchView?.isChecked = on
        statusView?.setText(
            when {
                !on -> R.string.web_guard_status_off
                TmA11yService.isServiceEnabled(requireContext()) -> R.string.web_guard_status_on
                else -> R.string.web_guard_status_needs_accessibility
            }
        )
    }
}
