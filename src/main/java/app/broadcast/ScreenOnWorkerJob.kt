/*
 * Handles a screen-on transition. It cancels and awaits the UrlUtils retry and pending jobs, which
 * includes any screen-off delay still waiting, and clears both fields. It then calls
 * AppFlags.onScreenOn, posts FlagHolder(true), reports the screen change and posts a
 * ScreenOnEvent.
 */
package app.broadcast

import app.Utils
import app.chatbot.FlagHolder
import app.inappupdate.ScreenOnEvent
import app.url.UrlUtils
import app.worker.AppFlags
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.cancelAndJoin

suspend fun runScreenOnWorkerJob() {
    val job = UrlUtils.retryJob
    job?.cancelAndJoin()
    val job2 = UrlUtils.pendingJob
    job2?.cancelAndJoin()
    UrlUtils.retryJob = null
    UrlUtils.pendingJob = null
    AppFlags.onScreenOn()
    EventBus.post(CoroutineScopes.getEventBus(), FlagHolder(true))
    Utils.onScreenChanged(false)
    EventBus.post(CoroutineScopes.getEventBus(), ScreenOnEvent())
    Utils.logNoticeTagged("ScreenOffOnWorker", "ScreenOnWorker-done")
}
