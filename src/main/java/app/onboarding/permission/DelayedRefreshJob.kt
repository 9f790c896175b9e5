/*
 * Waits 150 ms, then asks the controller to complete and track.
 */
package app.onboarding.permission

import kotlinx.coroutines.delay

internal suspend fun delayedRefreshJob(controller: ComboPermissionsViewModel) {
    delay(150)
    controller.completeAndTrack()
}
