/*
 * Shows the activate-premium prompt and closes itself when a login or account-creation success
 * broadcast arrives. onCreate sets the title, requires a hashed GUID and fills the description
 * texts from the license state and n_2.D(). It then wires the two buttons and registers
 * welcomeReceiver last, and onDestroy unregisters it. LandingPage.gotoNextPage sends the
 * login-success broadcast when it moves to the main UI, which finishes this screen if it is still
 * open.
 */
package com.pelsavio.tmmssuite.consumer.login.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.HashUtil
import app.Utils
import broadcast.BroadcastHelper
import app.ui.click2.DebouncedClickListener
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.GuidHelper
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import app.config.AppUtils
import app.license.LicenseUtils
import app.security.SecurityUtils
import app.ui2.ActivatePremiumClickListener
import app.ui2.ActivatePremiumSuccessClickListener

open class ActivatePremiumActivity : TrackedActivity() {
    /**
     * The views are assigned in onCreate only after the GUID check passes; reading them when
     * onCreate returned early throws UninitializedPropertyAccessException.
     */
    internal lateinit var desc2Text: TextView
    internal lateinit var desc3Text: TextView

    internal lateinit var activateButton: Button
    internal lateinit var skipButton: Button
    internal lateinit var mngr: NetworkJobManager

    /**
     * This receiver is use for get login and create account success broadcast.
     */
    @JvmField
    val welcomeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both success actions finish the screen; any other action delivered here is ignored.
            if (intent.action == "com.tmmssuite.consumer.login.success"
                    || intent.action == "com.tmmssuite.consumer.createaccount.success") {
                finish()
            }
        }
    }

    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // CESSP case
        if (n_2.D()) {
            supportActionBar!!.setTitle(R.string.activate_premium_subs4cessp)
        } else {
            supportActionBar!!.setTitle(R.string.activate_premium_subs)
        }
        setContentView(R.layout.activate_premium)
        mngr = NetworkJobManager.getInstance(this)
        val pref = PreferenceHelper.getInstance(this)

        val context = applicationContext
        val guid: String? = GuidHelper.getGuid(context)
        var md5GUID: String? = null
        if (guid != null)
            md5GUID = HashUtil.digest("MD5", guid.toByteArray())
        // Returning here skips registering welcomeReceiver, so onDestroy can run with no receiver
        // registered.
        if (md5GUID == null) {
            Utils.logNoticeTagged(TAG, "can not get guid")
            finish()
            return
        }

        val desc1Text = findViewById<View>(R.id.tv_activate_desc1) as TextView
        desc2Text = findViewById<View>(R.id.tv_activate_desc2) as TextView
        val accountText = findViewById<View>(R.id.tv_account) as TextView
        desc3Text = findViewById<View>(R.id.tv_activate_desc3) as TextView
        activateButton = findViewById<View>(R.id.btn_activate_now) as Button
        skipButton = findViewById<View>(R.id.btn_skip) as Button

        // Free licenses get the renew wording and others the buy wording, e.g. a free license
        // formats activate_desc3 with renew_activite; when n_2.D() is true the word becomes the
        // activate string instead.
        var purchase = getString(if (LicenseUtils.isFreeLicense(mngr)) R.string.renew_activite else R.string.buy_activite)
        if (n_2.D()) {
            purchase = getString(R.string.activate)
            skipButton.setText(R.string.activate_later)
        }

        desc3Text.setText(String.format(getString(R.string.activate_desc3), purchase))

        activateButton.setOnClickListener(DebouncedClickListener(ActivatePremiumClickListener(this)))
        skipButton.setOnClickListener(DebouncedClickListener(ActivatePremiumSuccessClickListener(this)))

        // isBBY takes precedence over the prefilled-email check; when neither applies, desc2Text
        // keeps the text from the layout.
        if (mngr!!.isBBY) {
            Utils.logSevereTagged(TAG, "is BBY")
            desc2Text!!.setText(R.string.activate_desc2_for_bby)
        } else if ("" != mngr!!.prefillEmail()) {
            Utils.logSevereTagged(TAG, "is Ti bundle")
            desc2Text!!.setText(R.string.activate_desc2_for_ti)
        }

        // CESSP case
        if (n_2.D()) {
            // This overwrites the desc3Text set earlier, so with n_2.D() true the cessp format
            // string is the one shown.
            desc3Text!!.setText(String.format(getString(R.string.activate_desc3_for_cessp), getString(R.string.activate)))
        }

        val filter = IntentFilter()
        filter.addAction("com.tmmssuite.consumer.createaccount.success")
        filter.addAction("com.tmmssuite.consumer.login.success")
        // Registration happens only on the full onCreate path, which is why onDestroy has to
        // tolerate unregistering a receiver that was never registered.
        BroadcastHelper.registerReceiver(this, welcomeReceiver, filter)
    }

    public final override fun onDestroy() {
        super.onDestroy()
        try {
            AppUtils.unregisterReceiver(this, welcomeReceiver)
        } catch (e: Exception) {
            // 忽略註銷失敗
        }

    }

    public final override fun onResume() {
        super.onResume()
    }

    public final override fun onStart() {
        super.onStart()
    }

    public final override fun onStop() {
        super.onStop()
    }

    companion object {
        @JvmField
        val TAG: String = SecurityUtils.getLogTag(ActivatePremiumActivity::class.java)
    }
}
