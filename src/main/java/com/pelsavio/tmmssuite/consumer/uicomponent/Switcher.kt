/*
 * Wraps one SwitchCompat, placed at the vertical centre of the end edge, and tells the listener
 * only of changes the user makes. The checked setter raises fromCode around its write. The inner
 * checked-change callback runs synchronously inside that write, so it sees the flag and stays
 * quiet.
 */
package com.pelsavio.tmmssuite.consumer.uicomponent

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat

/**
 * The on/off switch of the feature screens. A user flip tells [listener] (also [switchListener]);
 * setting [checked] from code does not.
 */
class Switcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Told when the user flips the switch. */
    fun interface OnSwitchListener {
        fun onSwitch(checked: Boolean)
    }

    private val switch = SwitchCompat(context)
    private var fromCode = false

    @JvmField
    var listener: OnSwitchListener? = null

    var switchListener: OnSwitchListener?
        get() = listener
        set(value) {
            listener = value
        }

    var checked: Boolean
        get() = switch.isChecked
        set(value) {
            fromCode = true
            switch.isChecked = value
            fromCode = false
        }

    init {
        addView(switch, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL or Gravity.END))
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (!fromCode) {
                listener?.onSwitch(isChecked)
            }
        }
    }

    /**
     * Passes the state on to the inner switch as well, because disabling this FrameLayout alone
     * would leave the child switch tappable.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        switch.isEnabled = enabled
    }
}
