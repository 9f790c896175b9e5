/*
 * For case 4, the tip text is set before the window is shown, so the popup displays the current
 * tip; other cases do nothing.
 */
package com.google.android.exoplayer2.audio

import app.config.AppUtils
import popup.TipPopup

/**
 * Runnables posted to a popup's handler, by case. 4: the main screen's tip popup shows its text
 * below its anchor, 10 dp down as the setup popup does (the festival banner style sits right at
 * the anchor).
 */
class IndexedTaskRunnable(private val caseId: Int, private val target: Any, private val flag: Boolean) : Runnable {
    override fun run() {
        when (caseId) {
            4 -> {
                val popup = target as TipPopup
                popup.tipText.text = popup.tip
                try {
                    // The y offset is 0 when flag is set, otherwise 10 dp converted to pixels. An
                    // exception from showing the window is printed and not rethrown.
                    popup.popupWindow.showAsDropDown(popup.anchor, 0, if (flag) 0 else AppUtils.dipToPx(10f))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }
}
