/*
 * Runs loadVisibleHistory on the IO dispatcher in the receiver scope. A separate main-thread
 * coroutine awaits that result and delivers it through deferredResultSender.
 */
package app.scan2

import com.google.gson.internal.n_2
import history.ScanHistoryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun CoroutineScope.asyncLaunchSender(callback: (List<ScanHistoryEntity>) -> Unit) {
    val deferred = async(Dispatchers.IO) { loadVisibleHistory() }
    n_2.c().launch(Dispatchers.Main.immediate) { deferredResultSender(callback, deferred) }
}
