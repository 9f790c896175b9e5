/*
 * An AppCompatEditText configured once in init. The JvmOverloads constructor passes XML attributes
 * through and defaults to the platform edit-text style.
 */
package com.pelsavio.tmmssuite.util

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The input of the app lock's PIN: digits only, hidden as typed, at most [PIN_LENGTH] of them.
 */
class PINView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // Assigning filters replaces any set earlier, and the length filter cuts typed or pasted
        // input at 4 digits.
        filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        isSingleLine = true
    }

    companion object {
        /** Digits of an app lock PIN. */
        const val PIN_LENGTH = 4
    }
}
