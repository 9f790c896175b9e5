/*
 * Returns a coroutine block that counts whole seconds from 0 while state.running holds and pushes
 * each new count to StatusNotifier.
 */
package landedor

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import notify.StatusNotifier

/**
 * The chat session's timer: while the session runs (state.running), counts its seconds into
 * StatusNotifier. Status 4 or 5 stops it (LandeDorHandlerImpl).
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun SessionTimerBlock(state: LandeDorState, completion: Continuation<Unit>?): suspend CoroutineScope.() -> Unit = {
    var seconds = 0
    while (state.running) {
        // running is checked only after each one-second wait, so one last count is pushed after a
        // stop. Cancelling the coroutine ends the block at delay.
        delay(1000L)
        seconds++
        StatusNotifier.update(seconds)
    }
}

/**
 * Posted on the app's bus when the chat session's status changed (LandeDorHelper.sessionStatus).
 */
class SessionStatusEvent
