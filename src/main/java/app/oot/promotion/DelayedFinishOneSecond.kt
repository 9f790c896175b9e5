/*
 * Suspends for 1000 milliseconds without blocking the thread, then finishes the given
 * OOTPromotionActivity.
 */
package app.oot.promotion

import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import kotlinx.coroutines.delay

class DelayedFinishOneSecond(
    val activity: OOTPromotionActivity,
) {
    suspend fun run() {
        delay(1000L)
        activity.finish()
    }
}
