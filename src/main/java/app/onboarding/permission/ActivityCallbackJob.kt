/*
 * After a 250 ms pause, runs the group's first permission's end callback on the controller's
 * current activity, doing nothing when no activity is attached.
 */
package app.onboarding.permission

import app.permission.PermissionsItem
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import kotlinx.coroutines.delay

internal suspend fun activityCallbackJob(controller: ComboPermissionsViewModel, group: PermissionsItem) {
    delay(250)
    controller.activity?.let { act->group.permissions[0].onEnd!!.invoke(act as ComboPermissionsActivity) }
}
