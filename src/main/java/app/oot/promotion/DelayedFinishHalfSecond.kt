/*
 * Suspends for 500 milliseconds without blocking the thread, then finishes the given
 * OOTPromotionActivity.
 */
package app.oot.promotion

import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import kotlinx.coroutines.delay

class DelayedFinishHalfSecond(
    val activity: OOTPromotionActivity,
) {
    suspend fun run() {
        delay(500L)
        activity.finish()
    }
}
