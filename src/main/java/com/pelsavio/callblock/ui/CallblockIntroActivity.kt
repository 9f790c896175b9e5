/*
 * Shows the call-block intro screen and applies the window setup from AppUtils. The skip button
 * and onDestroy both write false to should_show_callblock_intro. As a result, any exit that
 * destroys the activity clears the flag.
 */
package com.pelsavio.callblock.ui

import android.os.Bundle
import android.view.View
import android.view.Window

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmspersonal.jp.googleplayversion.databinding.ActivityCallblockIntroBinding
import com.pelsavio.tmmssuite.tracker.BaseActivity
import app.Utils.logSevereTagged
import app.callblock.CallBlockStore

import app.config.AppUtils

class CallblockIntroActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val binding = ActivityCallblockIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppUtils.setupWindow(this)
    }

    fun onClick(v: View) {
        // Other view ids are ignored here, but the flag is still cleared in onDestroy.
        if (v.id == R.id.btn_skip) {
            CallBlockStore.store.putBoolean(
                "should_show_callblock_intro",
                false
            )
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logSevereTagged("CallblockIntroActivity", "onDestroy")
        // Covers exits other than skip, such as back navigation; after skip, the same false value
        // is written a second time.
        CallBlockStore.store.putBoolean("should_show_callblock_intro", false)
    }
}
