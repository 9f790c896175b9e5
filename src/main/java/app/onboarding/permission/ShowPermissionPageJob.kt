/*
 * Waits 250 ms, then tells the controller to skip its pending group.
 */
package app.onboarding.permission

import kotlinx.coroutines.delay

internal suspend fun showPermissionPageJob(controller: ComboPermissionsViewModel) {
    delay(250)
    controller.skipPendingGroup()
}
