/*
 * Shows a dialog-styled prompt offering more apps and turns the user's choice into stored
 * scheduling state for later automatic prompts. onCreate marks the prompt as shown and labels its
 * three buttons. onClick opens the promotion, turns auto prompts off or postpones them, then
 * tracks the choice and finishes. onDestroy follows on close and postpones the next prompt by 48
 * hours when PromotePrefs.isAutoPopupDisabled() is false and the stored prompt time has passed.
 * All state lives in PromotePrefs.promoteStore under shared keys.
 */
package com.pelsavio.tmmssuite.consumer.trymoreapps

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.BaseActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.config.AppUtils
import app.promote.PromotePrefs
import app.misc2.CrossPromotionUtils

class CrossPromotionPopup : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cross_promote_dialog)
        AppUtils.applyWindowStyle(this)
        val promotePrefs = PromotePrefs.promoteStore
        // Recorded as soon as the prompt is created, before any button is pressed.
        promotePrefs.putBoolean("cross_promote_ever_shown_before", true)
        tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvTryMoreApps = findViewById<TextView>(R.id.btn_take)!!
        tvNoThanks = findViewById<TextView>(R.id.btn_skip)!!
        tvRemindLater = findViewById<TextView>(R.id.btn_later)!!
        tvTitle.setText(R.string.cross_promotion_popup_title)
        tvTryMoreApps.setText(R.string.try_more_apps)
        tvNoThanks.setText(R.string.no_thanks)
        tvRemindLater.setText(R.string.rate_3)
    }

    fun onClick(v: View) {
        // Stays empty for an unrecognized view id, and the empty label is still tracked.
        var btnType = ""
        when (v.id) {
            R.id.btn_take -> {
                CrossPromotionUtils.showCrossPromotion(this, "TMMS_popup")
                PromotePrefs.promoteStore.putBoolean("promote_popup_disable_auto_popup", true)
                btnType = "Try More Apps"
            }
            R.id.btn_skip -> {
                PromotePrefs.promoteStore.putBoolean("promote_popup_disable_auto_popup", true)
                btnType = "No Thanks"
            }
            R.id.btn_later -> {
                // Remind-later is allowed three times: with a count of 0, 1 or 2 the count is
                // bumped and the next auto prompt is set 172,800,000 ms (48 hours) ahead; once the
                // count is 3, auto prompts are disabled and the stored time is cleared to 0.
                if (PromotePrefs.promoteStore.getInt("promote_popup_remind_later_count", 0)
                    < 3
                ) {
                    val counter = PromotePrefs.promoteStore.getInt("promote_popup_remind_later_count", 0)
                    if (counter < 3) {
                        PromotePrefs.promoteStore.putInt("promote_popup_remind_later_count", counter + 1)
                    }
                    // Remind me later: 48 hrs
                    PromotePrefs.promoteStore.putLong(
                        "time_for_promote_auto_popup",
                        System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L
                    ) // 48 hours
                } else {
                    PromotePrefs.promoteStore.putBoolean("promote_popup_disable_auto_popup", true)
                    PromotePrefs.promoteStore.putLong("time_for_promote_auto_popup", 0)
                }
                btnType = "Remind me later"
            }
        }
        // Tracking and finish run for every click, so onDestroy follows only after the prefs above
        // are written.
        FireBaseTracker.getInstance(applicationContext).trackCrossPromoPopupBtnClick(btnType)
        finish()
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvTryMoreApps: TextView
    private lateinit var tvNoThanks: TextView
    private lateinit var tvRemindLater: TextView

    override fun onDestroy() {
        super.onDestroy()
        // After Remind me later the stored time is already 48 hours ahead, so this block skips and
        // the count is not bumped twice; it applies when the stored time has passed, such as the
        // default 0 on a prompt closed without pressing a button.
        if (!PromotePrefs.isAutoPopupDisabled()) {
            if (PromotePrefs.promoteStore.getLong(
                    "time_for_promote_auto_popup",
                    0
                ) < System.currentTimeMillis()
            ) {
                val counter = PromotePrefs.promoteStore.getInt("promote_popup_remind_later_count", 0)
                if (counter < 3) {
                    PromotePrefs.promoteStore.putInt("promote_popup_remind_later_count", counter + 1)
                }
                // Close app: Don't remind me later: 48hrs
                PromotePrefs.promoteStore.putLong(
                    "time_for_promote_auto_popup",
                    System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L
                ) // 48 hours
            }
        }
    }
}
