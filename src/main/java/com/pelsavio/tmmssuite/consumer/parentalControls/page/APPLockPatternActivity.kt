package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.os.Bundle
import android.widget.TextView
import app.lock4.AppLockPrefs
import app.weltetec.MessageHandler
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import com.pelsavio.tmmssuite.util.PatternView

/**
 * Sets the app lock's pattern: drawn twice (at least four dots); when both match it becomes the
 * lock (lock type 1). The prompts go through MessageHandler type 17 (0: draw, 1: draw again).
 */
class APPLockPatternActivity : TrackedActivity() {
    lateinit var descriptionView: TextView
    lateinit var patternView: PatternView
    private var firstPattern: String? = null
    private lateinit var handler: MessageHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_lock_pattern)
        supportActionBar?.setTitle(R.string.app_lock_set_pattern)
        descriptionView = findViewById(R.id.tv_description)
        patternView = findViewById(R.id.view_pattern)
        handler = MessageHandler(this, 17)
        handler.sendEmptyMessage(0)
        patternView.setOnCompleteListener { pattern -> onPatternDrawn(pattern) }
    }

    fun onPatternDrawn(pattern: String) {
        patternView.isEnabled = false
        val first = firstPattern
        when {
            pattern.length < 4 -> {
                descriptionView.setText(R.string.app_lock_pattern_too_short)
                handler.sendEmptyMessageDelayed(if (first == null) 0 else 1, 1000L)
            }
            first == null -> {
                firstPattern = pattern
                handler.sendEmptyMessage(1)
            }
            first == pattern -> {
                AppLockPrefs.settingsStore.encode("app_lock_credential", pattern)
                AppLockPrefs.setLockType(1)
                finish()
            }
            else -> {
                firstPattern = null
                descriptionView.setText(R.string.app_lock_pattern_not_match)
                handler.sendEmptyMessageDelayed(0, 1000L)
            }
        }
    }
}
