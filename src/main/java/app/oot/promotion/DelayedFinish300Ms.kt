/*
 * Suspends for 300 milliseconds without blocking the thread, then finishes the given
 * OOTPromotionActivity.
 */
package app.oot.promotion

import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import kotlinx.coroutines.delay

class DelayedFinish300Ms(
    val activity: OOTPromotionActivity,
) {
    suspend fun run() {
        delay(300L)
        activity.finish()
    }
}
