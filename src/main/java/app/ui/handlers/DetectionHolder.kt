/*
 * Listens on the app event bus for update starts and results, with both subscriptions tied to job
 * and ended in onCleared. Results reach Progress.setProgress, which republishes them as LiveData
 * for the page. Every raw code goes to codeData, and each finished update also posts an error flag
 * and result text to stateData.
 */
package app.ui.handlers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContextHolder
import app.result.FlagValue
import app.result.ResultCode
import app.util.getUpdateMessage
import events.CoroutineScopes
import wellenia.PatternUpdater

/**
 * State of the pattern update page (ThreatUpdateFragment): the update started from it and the
 * outcome of the last update, from the app bus (FlagValue when an update starts, ResultCode with
 * its report code when it ends).
 */
class DetectionHolder : ViewModel() {
    /** error: the update failed; message: the result text of a finished update. */
    class DetectionState(@JvmField val error: Boolean, @JvmField val message: String?)

    /** The update started from this page, for its cancel button. */
    @JvmField
    var updater: PatternUpdater? = null

    val stateData = MutableLiveData<DetectionState>()

    /** Each report code as it comes (-30 started); the page opens the result popup on it. */
    val codeData = MutableLiveData<Int>()

    val progress = Progress()

    private val job = CoroutineScopes.newJob()

    init {
        CoroutineScopes.getEventBus().subscribe(job, FlagValue::class.java, ResultHandler(this, 0))
        CoroutineScopes.getEventBus().subscribe(job, ResultCode::class.java, ResultHandler(this, 1))
    }

    override fun onCleared() {
        CoroutineScopes.cancel(job)
    }

    inner class Progress {
        /**
         * -30: an update has started (the page stays in its updating state). Any other value is
         * the report code of a finished update: 10 (updated) and 20 (already up to date) are
         * success, every other code an error.
         */
        fun setProgress(code: Int) {
            // postValue works from any thread. If several codes arrive before the main thread
            // runs, observers see only the last one.
            codeData.postValue(code)
            if (code == STARTED) return
            val context = AppContextHolder.getContext()
            // Without an application context, the state carries no message.
            val message = if (context != null) getUpdateMessage(code, context) else null
            // Example: code 20 posts error false, and code 5 posts error true.
            stateData.postValue(DetectionState(code != 10 && code != 20, message))
        }
    }

    companion object {
        const val STARTED = -30
    }
}
