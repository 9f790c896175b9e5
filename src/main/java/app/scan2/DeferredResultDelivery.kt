/*
 * Suspends until the deferred finishes, then gives its value to callback.
 */
package app.scan2

import kotlinx.coroutines.Deferred

suspend fun <T> deferredResultDelivery(
    callback: (T) -> Unit,
    deferred: Deferred<T>
) {
    callback(deferred.await())
}
