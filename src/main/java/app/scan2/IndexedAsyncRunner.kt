/*
 * Counts realtime scans for index in an IO coroutine of the receiver scope. A main-thread
 * coroutine then reports the count to callback.
 */
package app.scan2

import com.google.gson.internal.n_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun CoroutineScope.indexedAsyncRunner(index: Int, callback: (Int) -> Unit) {
    val deferred = async(Dispatchers.IO) { countRealtimeScans(index) }
    n_2.c().launch(Dispatchers.Main.immediate) { deferredResultNotifier(callback, deferred) }
}
