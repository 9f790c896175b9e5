/*
 * Hands the activity to the view model and starts its polling with no initial delay.
 */
package app.onboarding.permission

import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity

/**
 * Starts asking for the onboarding's permission groups: the view model checks the pending group
 * at once and then every 700 ms (see permissionStateUpdateJob).
 */
fun ComboPermissionsActivity.requestComboPermissions() {
    // Set first, so the view model already has the activity when its first check runs.
    mViewModel.activity = this
    mViewModel.startPolling(0)
}
