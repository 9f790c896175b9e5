/*
 * Loads the risk history for index on the IO dispatcher in the receiver scope. It then awaits the
 * list on the main thread and forwards it to callback.
 */
package app.scan2

import com.google.gson.internal.n_2
import history.ScanHistoryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun CoroutineScope.indexedAsyncLaunch(index: Int, callback: (List<ScanHistoryEntity>) -> Unit) {
    val deferred = async(Dispatchers.IO) { loadRiskHistory(index) }
    n_2.c().launch(Dispatchers.Main.immediate) { deferredResultForwarder(callback, deferred) }
}
