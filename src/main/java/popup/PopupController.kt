/*
 * Tracks which anchored popups are on screen and creates them on request, using boolean flags so a
 * tip or setup popup is not stacked on one already showing. Each show method builds its popup with
 * this controller and the shared callback listener, then queues its display on the given handler.
 * dismissAll clears the tip and setup flags and notifies dismissListener.
 */
package popup

import android.os.Handler
import android.view.View
import com.google.android.exoplayer2.audio.IndexedTaskRunnable
import com.pelsavio.tmmssuite.consumer.main.ui.ActivityActionFunction
import sss.SssStatus
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager

class PopupController {

    var setupPopup: SetupPopup? = null

    var chatbotPopup: SetupPopup? = null

    var tipPopup: TipPopup? = null
    var dismissListener: DismissListener? = null

    var callback: DismissListener? = null
    var tipShowing = false
    var setupShowing = false
    var chatbotShowing = false

    fun showTip(anchor: View, tip: String, pointY: Int, handler: Handler, isFestivalVersion: Boolean) {
        if (tipShowing) return
        tipShowing = true
        tipPopup = TipPopup(anchor, tip, pointY, handler, this, callback, isFestivalVersion)
        // Direction 1 makes the tip open below its anchor.
        tipPopup?.popupWindow?.direction = 1
        tipPopup!!.handler.post(IndexedTaskRunnable(4, tipPopup!!, isFestivalVersion))
    }

    fun showSetupPopup(
            anchor: View,
            hasIntrusion: Boolean,
            actionFunction: ActivityActionFunction?,
            pointY: Int,
            handler: Handler
    ) {
        if (setupShowing) return
        setupShowing = true
        setupPopup = SetupPopup(anchor, hasIntrusion, actionFunction, pointY, handler, this, callback, 1)
        setupPopup?.showDelayed()
        // Persists that the first tip has been shown, then reports telemetry for the popup variant
        // chosen by hasIntrusion.
        SssStatus.store.putBoolean("is_first_tip_shown", true)
        if (hasIntrusion) {
            TelemetryCollectionManager.sssPopupDoneShow()
        } else {
            TelemetryCollectionManager.sssPopupIDSShow()
        }
    }

    fun dismissAll() {
        tipShowing = false
        setupShowing = false

        dismissListener?.onDismiss()
    }
}
