/*
 * Builds its views in code in the constructor: a label, a spinner over INTERVALS, and a button.
 * The spinner starts at the position held in paymentFailureFetchInterval and reports picks to
 * DebugSpinnerListener. Both positions are companion fields, shared static state that outlasts
 * this view. The button's clicks go to ClickHandler with this panel.
 */
package com.pelsavio.tmmssuite.debug

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.debug.DebugSpinnerListener
import app.ui.handlers.ClickHandler

/**
 * Extra controls of the debug menu: the licence fetch interval after a payment failure (its
 * position is saved when the dialog is cancelled) and a button that runs the combined permission
 * onboarding.
 */
class ExtraControlDebug @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The panel's views. */
    class Binding(val intervalSpinner: Spinner, val runComboPermission: Button)

    val binding: Binding

    init {
        orientation = VERTICAL
        // Converts 16 dp to pixels: at density 2.0 this is 32 px, and at 2.625 it is 42 px, with
        // toInt dropping any fraction.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val label = TextView(context)
        label.text = "Licence fetch interval after payment failure"
        addView(label)
        val spinner = Spinner(context)
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, INTERVALS)
        val current = paymentFailureFetchInterval
        // A stored position outside 0..4 leaves the spinner on its first row, Default.
        // selectedInterval is copied from the stored value either way.
        if (current in INTERVALS.indices) {
            spinner.setSelection(current)
        }
        selectedInterval = current
        spinner.onItemSelectedListener = DebugSpinnerListener()
        addView(spinner)
        val runCombo = Button(context)
        runCombo.text = "Run combo permissions"
        addView(runCombo)
        binding = Binding(spinner, runCombo)
        runCombo.setOnClickListener(ClickHandler(this, 13))
    }

    companion object {
        /** The choices, by position (the stored value is the position). */
        val INTERVALS = arrayOf("Default", "1 minute", "5 minutes", "30 minutes", "1 hour")

        /** Position chosen in the spinner. */
        @JvmField
        var selectedInterval = 0

        /** The stored position when the panel opened (restored when the dialog is dismissed). */
        @JvmField
        var paymentFailureFetchInterval = 0
    }
}
