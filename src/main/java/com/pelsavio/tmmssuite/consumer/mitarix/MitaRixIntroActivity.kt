package com.pelsavio.tmmssuite.consumer.mitarix

import android.os.Bundle
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * What the things-to-fix screen is: opened from its info menu item.
 */
class MitaRixIntroActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mita_rix_intro)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.ttf_title)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
