/*
 * Checkbox listener that, for every type value, stores the new checked state on its MessageItem
 * and sends empty message 1 to the adapter's activity handler so the screen can react to the
 * selection.
 */
package app.ui.alert

import android.widget.CompoundButton

class CheckedChangeListener(
    val msgStatus: MessageItem,
    val adapter: AlertAdapter,
    val type: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (type) {
            0 -> {
                msgStatus.isChecked = isChecked
                adapter.activity.sendEmptyMessage(1)
            }

            else -> {
                msgStatus.isChecked = isChecked
                adapter.activity.sendEmptyMessage(1)
            }
        }
    }
}
