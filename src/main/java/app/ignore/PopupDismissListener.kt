/*
 * On click, starts InputAKActivity from the stored context and then dismisses the popup; every
 * mode value takes this same path.
 */
package app.ignore

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity

internal class PopupDismissListener(val context: Context, private val popupWindow: PopupWindow, val mode: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                InputAKActivity.start(context)
                popupWindow.dismiss()
            }
            else -> {
                InputAKActivity.start(context)
                popupWindow.dismiss()
            }
        }
    }
}
