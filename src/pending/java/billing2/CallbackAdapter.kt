package billing2

import com.google.android.play.core.appupdate.AppUpdateInfo

import app.events.CalmeRixHistoryCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.pkginfo.RequestHolder

import app.inappupdate.UpdateFlowCoroutine

/**
 * A single-value callback adapter, selected by [mode]:
 * - mode 0 / 1: receives an int result and passes it on to [callback].
 * - mode 2: receives an int result and invokes [callback] with null.
 * - mode 3: receives an `AppUpdateInfo` and launches [UpdateFlowCoroutine] with [callback] and the
 *   info on the main dispatcher.
 * - other modes: receives a [RequestHolder], passes its request to [callback] and, when that
 *   request is enabled, launches [CalmeRixHistoryCoroutine] for the holder on the IO dispatcher.
 */
class CallbackAdapter(
    private val callback: (Any?) -> Unit,
    private val mode: Int,
) : (Any?) -> Unit {
    /**
     * Modes 0 and 1 forward the int unchanged; mode 2 drops it and passes null.
     */
    private fun dispatchInt(value: Int) {
        when (mode) {
            0 -> callback(value)
            1 -> callback(value)
            else -> callback(null)
        }
    }

    override fun invoke(p: Any?) {
        when (mode) {
            // The cast through Number accepts any boxed numeric type; anything else throws
            // ClassCastException.
            0 -> dispatchInt((p as Number).toInt())
            1 -> dispatchInt((p as Number).toInt())
            2 -> dispatchInt((p as Number).toInt())

            3 -> {
                val info = p as AppUpdateInfo
                // The launch is not awaited; invoke returns before UpdateFlowCoroutine runs on the
                // main dispatcher.
                com.google.gson.internal.n_2.c().launch(
                    Dispatchers.Main,
                    block = UpdateFlowCoroutine(callback, info, null)
                )
            }

            else -> {
                val requestHolder = p as RequestHolder
                val value = requestHolder.request
                // The request reaches callback first, whether or not it is enabled.
                callback(value)
                if (value.enabled) {
                    GlobalScope.launch(
                        Dispatchers.IO,
                        block = CalmeRixHistoryCoroutine(requestHolder, null)
                    )
                }
            }
        }
    }
}
