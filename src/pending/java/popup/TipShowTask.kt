package popup

import app.config.AppUtils

/**
 * Shows a [TipPopup] (posted by [PopupController.showTip]): the tip text is set and the popup
 * drops down 10dp below its anchor, with the arrow following the anchor.
 */
class TipShowTask(private val popup: TipPopup, private val isFestivalVersion: Boolean) : Runnable {
    override fun run() {
        try {
            popup.tipText.text = popup.tip
            popup.popupWindow.showAsDropDown(popup.anchor, 0, AppUtils.dipToPx(10f))
            popup.anchor.viewTreeObserver.addOnGlobalLayoutListener(
                ArrowLayoutListener(popup.anchor, popup.arrowDownView, if (isFestivalVersion) 1 else 0)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
