package widget

import android.view.View
import android.widget.CompoundButton

/**
 * Makes a whole settings row toggle its check box when tapped.
 */
class TaskKeyDao(private val row: View, private val box: CompoundButton) {
    fun bind() {
        row.setOnClickListener { if (box.isClickable) box.toggle() }
    }
}
