/*
 * Suspends for DELAY_MS, then asks MainService to refresh its ongoing notification with a "set"
 * update. As a suspend function it must be called from a coroutine, and it pauses only that
 * coroutine.
 */
package app.chatbot

import android.content.Context
import com.pelsavio.tmmssuite.consumer.MainService
import kotlinx.coroutines.delay

/**
 * After a manual scan (scan mode 2) the protection status in MainService's ongoing notification
 * is refreshed, a second later so the scan results are stored first. Without the ongoing
 * notification nothing happens.
 */
object DelayedStatusUpdater {
    const val DELAY_MS = 1000L

    @JvmStatic
    suspend fun updateStatusDelayed(context: Context) {
        delay(DELAY_MS)
        // Only a service that shows the notification has a status to refresh.
        if (MainService.shouldStartForeground(context)) {
            MainService.updateNotification(context, "set", "scan finished")
        }
    }
}
