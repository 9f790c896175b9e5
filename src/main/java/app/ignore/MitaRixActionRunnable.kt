/*
 * Runnable that starts the pulse animation on the given MitaRixActivity when run; every mode value
 * leads to that same call.
 */
package app.ignore

import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity

internal class MitaRixActionRunnable(val activity: MitaRixActivity, private val mode: Int): Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.startPulseAnimation()
            }
            else -> {
                activity.startPulseAnimation()
            }
        }
    }
}
