/*
 * Builds a dimmed full-screen overlay in code, with an introduction text and a close button
 * centred on it, and gives the button to FirstTipCloseListener. While it exists, the activity
 * publishes itself in two static fields so other code can reach the page that is showing.
 * onDestroy clears each field only if it still points at this instance, so a newer page created
 * before an older one is destroyed stays registered. Both fields are read and written under the
 * class lock.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.guide

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.BaseActivity
import sellerel.FirstTipCloseListener

/**
 * The classic first-time tips page shown over the dashboard on first launch (classic tip mode
 * 1): a dimmed overlay with the dashboard introduction and a close button. Closing it marks the
 * first tip closed.
 */
class FirstTipOriginalActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        synchronized(FirstTipOriginalActivity::class.java) {
            currentActivity = this
            instance = this
        }
        val root = FrameLayout(this)
        // An alpha of 166 out of 255 is about 65% opaque black, which dims the dashboard behind
        // the page.
        root.setBackgroundColor(Color.argb(166, 0, 0, 0))
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        // 24 dp in pixels: on a screen with density 3.0 this gives 72 px, truncated by toInt.
        val padding = (24 * resources.displayMetrics.density).toInt()
        content.setPadding(padding, padding, padding, padding)
        val text = TextView(this)
        text.setTextColor(Color.WHITE)
        text.textSize = 18f
        text.gravity = Gravity.CENTER
        text.setText(R.string.activity_mainui_feature_desc)
        content.addView(text)
        val close = Button(this)
        close.setText(R.string.feature_demo_got_it)
        close.setOnClickListener(FirstTipCloseListener(this))
        content.addView(close)
        root.addView(
            content,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        setContentView(root)
    }

    override fun onDestroy() {
        synchronized(FirstTipOriginalActivity::class.java) {
            if (currentActivity === this) currentActivity = null
            if (instance === this) instance = null
        }
        super.onDestroy()
    }

    companion object {
        const val TAG = "FirstTipOriginal"

        /** The page while it is shown (the dashboard closes it when it goes away). */
        @JvmField
        var currentActivity: FirstTipOriginalActivity? = null

        @JvmField
        var instance: FirstTipOriginalActivity? = null
    }
}
