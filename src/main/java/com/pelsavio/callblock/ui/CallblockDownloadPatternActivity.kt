/*
 * Shows a download-pattern screen whose continue button opens the add-contact intro and closes
 * this screen. onClick reacts only to the continue button id and ignores every other view.
 */
package com.pelsavio.callblock.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmspersonal.jp.googleplayversion.databinding.ActivityCallblockDownloadPatternBinding
import com.pelsavio.tmmssuite.tracker.BaseActivity
import app.Utils.logSevereTagged

class CallblockDownloadPatternActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate and setContentView, since window features are refused
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val binding = ActivityCallblockDownloadPatternBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    fun onClick(v: View) {
        if (v.id == R.id.btn_continue) {
            val intent = Intent(this, CallblockAddContactIntroActivity::class.java)
            startActivity(intent)
            // Closing here keeps this screen out of the back stack once the add-contact intro is
            // open.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logSevereTagged("CallDialerDownloadPatternActivity", "onDestroy");
    }
}
