/*
 * Starts the pulse only when the callback asks to notify and the activity is not finishing, so no
 * animation starts on a screen that is going away.
 */
package fixes

import animation.ProgressListener
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity

/** When the ring's first progress animation ends, the header pulses once to draw the eye. */
class ThingsToFixProgressListener(val activity: MitaRixActivity) : ProgressListener {
    override fun onProgressFinished(notify: Boolean) {
        if (notify && !activity.isFinishing) {
            activity.startPulseAnimation()
        }
    }
}
