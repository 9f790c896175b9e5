/*
 * Handles a screen-off transition. It first cancels and awaits the retry and pending jobs held in
 * UrlUtils, then clears both fields. It then schedules the delayed screen-off job as the new
 * pending job, posts FlagHolder(false), reports the screen change and sets
 * AppLockPrefs.checkPending.
 */
package app.broadcast

import app.Utils
import app.chatbot.FlagHolder
import app.lock4.AppLockPrefs
import app.url.UrlUtils
import com.google.gson.internal.n_2
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

suspend fun runScreenOffWorkerJob() {
    val job = UrlUtils.retryJob
    job?.cancelAndJoin()
    val job2 = UrlUtils.pendingJob
    job2?.cancelAndJoin()
    UrlUtils.retryJob = null
    UrlUtils.pendingJob = null
    val job3 = n_2.c().launch {
        runScreenDelayJob()
    }
    // This is stored as pendingJob so that a screen-on run arriving within the two-second delay
    // cancels it before AppFlags.onScreenOffDelayed runs.
    UrlUtils.pendingJob = job3
    EventBus.post(CoroutineScopes.getEventBus(), FlagHolder(false))
    Utils.onScreenChanged(true)
    AppLockPrefs.checkPending.set(true)
    Utils.logNoticeTagged("ScreenOffOnWorker", "ScreenOffWorker-done")
}
