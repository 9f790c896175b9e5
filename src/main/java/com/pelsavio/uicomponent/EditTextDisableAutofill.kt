/*
 * Keeps autofill away from this field in two ways: the field and its descendants are marked not
 * important for autofill, and it reports no autofill type.
 */
package com.pelsavio.uicomponent

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text input that the system's autofill leaves alone (the lock screens' passwords).
 */
class EditTextDisableAutofill @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }

    /**
     * AUTOFILL_TYPE_NONE tells the framework this view holds no value to fill.
     */
    override fun getAutofillType(): Int = View.AUTOFILL_TYPE_NONE
}
