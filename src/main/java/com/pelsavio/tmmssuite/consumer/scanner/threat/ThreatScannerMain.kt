package com.pelsavio.tmmssuite.consumer.scanner.threat

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import app.scan.settings.ResultSettingsFragment
import app.scan.settings.SettingDialogClickListener
import app.scan.settings.ThreatStatusFragment
import app.scan2.ScanSettings
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity
import settings.PermissionToggle

/**
 * The security scan screen: the status card with its scan button (ThreatStatusFragment) above the
 * scan settings and the pattern update page (ResultSettingsFragment).
 */
class ThreatScannerMain : TrackedMenuActivity(), app.scan.settings.SettingsChangedListener {

    /** Writes the scan settings that the settings dialogs change. */
    @JvmField
    val stateHolder: PermissionToggle = PermissionToggle.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the update page is created: it starts an update on its own when asked to.
        updateOnStart = intent.getBooleanExtra("updateOnStart", false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.premium_security_scanner)
        setContentView(R.layout.threat_scanner_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.threat_status_fragment, ThreatStatusFragment())
                .replace(R.id.threat_setting_fragment, ResultSettingsFragment())
                .commitNow()
        }
    }

    @Deprecated("Dialogs 10110 and 10111 are the settings' choice dialogs.")
    override fun onCreateDialog(id: Int): Dialog? {
        return when (id) {
            // Which files the storage scan covers.
            10110 -> AlertDialog.Builder(this)
                .setTitle(R.string.scan_sdcard_option_title)
                .setSingleChoiceItems(
                    arrayOf(getString(R.string.scan_sdcard_option_all), getString(R.string.scan_sdcard_option_apk)),
                    ScanSettings.getSdCardScanOption() - 1,
                    SettingDialogClickListener(this, 0)
                )
                .create()
            // How often patterns update on their own.
            10111 -> AlertDialog.Builder(this)
                .setTitle(R.string.scan_update_interval_title)
                .setSingleChoiceItems(
                    arrayOf(getString(R.string.interval_1), getString(R.string.interval_2), getString(R.string.interval_3)),
                    when (ScanSettings.getAutoUpdateInterval()) {
                        86400000L -> 0
                        604800000L -> 1
                        else -> 2
                    },
                    SettingDialogClickListener(this, 1)
                )
                .create()
            else -> super.onCreateDialog(id)
        }
    }

    companion object {
        @JvmField
        val TAG: String = ThreatScannerMain::class.java.simpleName

        /** Set when the screen was opened to update patterns at once. */
        @JvmField
        var updateOnStart = false
    }
}
