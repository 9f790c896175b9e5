package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.os.Bundle
import android.view.View
import app.lock3.ModeChoiceClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * Shown when the app lock is first turned on ("hint_extra_type" 1) or its permissions were just
 * granted (2): locked apps open with the account password unless a PIN or a pattern is set here.
 */
class HintLockSettingActivity : TrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hint_lock_setting)
        val source = "hint_" + intent.getIntExtra("hint_extra_type", 1)
        findViewById<View>(R.id.bt_set_password).setOnClickListener {
            ModeChoiceClickListener(this, source, 0).onClick(it)
            finish()
        }
        findViewById<View>(R.id.bt_set_pattern).setOnClickListener {
            ModeChoiceClickListener(this, source, 1).onClick(it)
            finish()
        }
        findViewById<View>(R.id.tv_close).setOnClickListener { finish() }
    }
}
