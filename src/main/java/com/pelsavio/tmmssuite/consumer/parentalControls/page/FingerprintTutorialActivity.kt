package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.os.Bundle
import android.view.View
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import prefs.AppPrefs

/**
 * Offers the fingerprint unlock of the app lock, once (opened from a lock screen, extra "source"
 * the locked package).
 */
class FingerprintTutorialActivity : TrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint_tutorial)
        AppPrefs.mmkv.putBoolean("is_fingerprint_tutorial_shown", true)
        findViewById<View>(R.id.bt_use_fingerprint).setOnClickListener {
            AppPrefs.mmkv.putBoolean("use_fingerprint_for_unlock", true)
            finish()
        }
        findViewById<View>(R.id.tv_close).setOnClickListener { finish() }
    }
}
