package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.lock4.AppLockPrefs
import app.ui.click.ClickHandler
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import prefs.AppPrefs

/**
 * The app lock's settings: how apps are unlocked (a PIN, a pattern, or the account password) and
 * whether the launcher icon shows.
 */
class AppLockSettingActivity : TrackedActivity() {
    lateinit var launcherIconSwitch: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_lock_setting)
        supportActionBar?.setTitle(R.string.app_lock_switch_title)
        findViewById<View>(R.id.layout_set_pin).setOnClickListener {
            startActivity(Intent(this, APPLockPincodeActivity::class.java))
        }
        findViewById<View>(R.id.layout_set_pattern).setOnClickListener {
            startActivity(Intent(this, APPLockPatternActivity::class.java))
        }
        launcherIconSwitch = findViewById(R.id.switch_launcher_icon)
        launcherIconSwitch.isChecked = AppPrefs.isLauncherIconShowFlagEnable()
        launcherIconSwitch.setOnCheckedChangeListener { _, checked ->
            AppPrefs.mmkv.putBoolean("launcher_icon_show", checked)
        }
        findViewById<View>(R.id.layout_launcher_icon).setOnClickListener(ClickHandler(this, 26))
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_lock_type).setText(
            when (AppLockPrefs.getLockType()) {
                1 -> R.string.app_lock_set_pattern
                2 -> R.string.app_lock_set_pin
                else -> R.string.app_lock_screen_hint_password
            }
        )
    }
}
