package com.pelsavio.tmmssuite.consumer.main.ui.permissions

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.click.ClickHandler

/**
 * A permission row of the combined permission screen; a tap hands the row's permission to the
 * screen's listener.
 */
class ComboPermissionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    class ItemListener {
        var onItemClick: ((String) -> Unit)? = null
    }

    var permissionName: String? = null
    var itemListener: ItemListener? = null

    init {
        setOnClickListener(ClickHandler(this, 22))
    }
}
