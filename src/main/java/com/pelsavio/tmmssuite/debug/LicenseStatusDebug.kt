/*
 * Lays out a spinner over KINDS, an Add button and a selectable text inside a scroll view, all
 * built in code. The scroll view gets weight 1 and zero height, so it fills the space left under
 * the spinner and the button. DebugFlags.isDebugBuild decides which DebugClickListener constructor
 * is used. Both receive this activity and a new Gson. notifications is a public list on the
 * activity that starts empty.
 */
package com.pelsavio.tmmssuite.debug

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.debug.DebugClickListener
import com.google.gson.Gson
import com.pelsavio.tmmssuite.license.IAPNotificationType
import diagnostics.DebugFlags

/**
 * ⚠️ Developer only. Builds a list of store subscription notifications: pick a kind, "Add" appends
 * one (now) and shows the list as JSON, scrolled to its end (DebugClickListener). On builds that are
 * not debuggable the button only says that it is not available.
 */
class LicenseStatusDebug : AppCompatActivity() {

    /** The screen's views. */
    class Binding(
        @JvmField val grantType: View,
        @JvmField val view: View,
        @JvmField val subjectToken: View,
        @JvmField val scrollView: View,
    )

    @JvmField
    val notifications = ArrayList<IAPNotificationType>()

    lateinit var binding: Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        val spinner = Spinner(this)
        // Positions follow KINDS, so position 0 is purchased and position 10 is expired.
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, KINDS)
        root.addView(spinner)
        val add = Button(this)
        add.text = "Add"
        root.addView(add)
        val scroll = ScrollView(this)
        val text = TextView(this)
        text.setTextIsSelectable(true)
        scroll.addView(text)
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        binding = Binding(spinner, text, scroll, scroll)
        // The debuggable check runs once, when the screen is created, so the button's behaviour is
        // fixed for the life of this activity.
        add.setOnClickListener(if (DebugFlags.isDebugBuild(this)) DebugClickListener(this, Gson()) else DebugClickListener(Gson(), this))
    }

    companion object {
        /** The kinds of subscription notification the store sends. */
        private val KINDS = arrayOf(
            "purchased", "renewed", "recovered", "canceled", "on_hold", "in_grace_period",
            "restarted", "deferred", "paused", "revoked", "expired"
        )
    }
}
