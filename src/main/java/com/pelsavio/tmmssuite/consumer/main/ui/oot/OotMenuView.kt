/*
 * Lays out two full-width buttons, monthly above yearly, and wraps the click listener of each one
 * (index 0 or 1) in a DebouncedClickListener. Each listener receives the view itself, so it can
 * reach callback at the moment of the tap. showTrialMenu sets the callback, the button texts and
 * which buttons are visible.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.oot

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import app.oot.promotion.OotMenuClickListener
import app.ui.click2.DebouncedClickListener

/**
 * The OOT promotion's plan menu: a monthly and a yearly button. [callback] (an
 * app.oot.promotion.AppLockCallback) names the page that buys; without one a tap does nothing.
 */
class OotMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    @JvmField
    var callback: Any? = null

    @JvmField
    val monthlyButton: Button = Button(context)

    @JvmField
    val yearlyButton: Button = Button(context)

    init {
        orientation = VERTICAL
        addView(monthlyButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(yearlyButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        monthlyButton.setOnClickListener(DebouncedClickListener(OotMenuClickListener(this, 0)))
        yearlyButton.setOnClickListener(DebouncedClickListener(OotMenuClickListener(this, 1)))
    }
}
