/*
 * Suspends for two seconds, then tells AppFlags that the delayed screen-off point has been
 * reached.
 */
package app.broadcast

import app.worker.AppFlags

suspend fun runScreenDelayJob() {
    kotlinx.coroutines.delay(2000)
    AppFlags.onScreenOffDelayed()
}
