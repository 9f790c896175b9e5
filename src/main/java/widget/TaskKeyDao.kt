/*
 * bind gives the row a ClickHandler that holds this object and the code 17.
 */
package widget

import android.view.View
import android.widget.CompoundButton
import app.ui.handlers.ClickHandler

/**
 * Makes a whole settings row toggle its check box when tapped.
 */
class TaskKeyDao(val row: View, val checkBox: CompoundButton) {
    fun bind() {
        row.setOnClickListener(ClickHandler(this, 17))
    }
}
