/*
 * Waits for the deferred value and passes it to callback; exceptions propagate.
 */
package app.scan2

import kotlinx.coroutines.Deferred

suspend fun <T> deferredResultNotifier(
    callback: (T) -> Unit,
    deferred: Deferred<T>
) {
    callback(deferred.await())
}
