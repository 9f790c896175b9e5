/*
 * Runs one polling step of the combo permission flow for the controller's pending group. With no
 * pending group, the poll timer is stopped. If the group has passed its check, the step marks it
 * granted, restarts the permissions activity and closes the embedded page for two specific group
 * IDs. Whenever completeAndTrack returns false, it restarts polling with 700. Otherwise it walks
 * the group's entries in order and acts on the first one needing attention. The controller's
 * lastResult field ensures each label's primary or secondary action fires only once in a row.
 */
package app.onboarding.permission

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentTransaction
import app.permission.GroupStatus
import app.permission.PermissionsItem
import com.pelsavio.tmmssuite.consumer.main.ui.ViewModelLambda
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import kotlinx.coroutines.flow.update
import x7.DispatcherHolder

internal fun permissionStateUpdateJob(controller: ComboPermissionsViewModel) {
    val row = controller.findPendingGroup()
    if (row == null) {
        controller.pollTimer?.cancel()
        controller.pollTimer?.purge()
        return
    }

    if (controller.checkGroupPassed(row)) {
        // Copies the list in order, replacing only the item whose ID matches the pending group
        // with a granted copy; for example, A, B, C with B pending become A, B granted, C.
        val updatedItems = ArrayList<PermissionsItem>()
        val itemCount = controller.stateFlow.value.permissionsItems.size
        val pendingId = row.id
        var index = 0
        while (index < itemCount) {
            val item = controller.stateFlow.value.permissionsItems[index]
            updatedItems.add(if (pendingId != item.id) item else row.withStatus(GroupStatus.GRANTED))
            index++
        }
        (controller.activity as ComboPermissionsActivity?)?.let { context ->
            context.startActivity(Intent(context, ComboPermissionsActivity::class.java))
        }
        controller.stateFlow.update { cur ->
            cur.copy(permissionsItems = updatedItems)
        }

        // Both page checks run, but each acts only for its own group ID, so at most one of them
        // hides anything.
        hideSymeNixPage(controller, row)
        if (!controller.completeAndTrack()) {
            controller.startPolling(700)
        }
        hideSagaPage(controller, row)
        if (!controller.completeAndTrack()) {
            controller.startPolling(700)
        }

        return
    }
    val entries = row.permissions
    if (entries.isEmpty()) {
        return
    }
    val entCount = entries.size
    // onClick returning false marks an entry that still needs its request. A true result, or null
    // when no activity is attached, goes to the else branch.
    for (j in 0..<entCount) {
        val run = (controller.activity as ComboPermissionsActivity?)?.let { activity ->
            entries[j].onClick.invoke(activity)
        }

        if (run == false) {
            entries[j].let { cell->
                // Each permission is requested only once in a row, keyed by label and step
                if (controller.lastResult != cell.label + "_primary") {
                    controller.lastResult = "${cell.label}_primary"
                    val act = controller.activity
                    val request = cell.onLongClick
                    val prompt = cell.icon
                    // With an icon callback present, the request is handed to it wrapped in
                    // ViewModelLambda rather than invoked directly; either way the step ends after
                    // one entry.
                    if (prompt != null) {
                        if (act != null) {
                            prompt.invoke(act as ComboPermissionsActivity,
                                ViewModelLambda(request, act),
                                DispatcherHolder.defaultCallback)
                        }
                        return
                    }
                    if (act != null) {
                        request.invoke(act as ComboPermissionsActivity, 101)
                    }
                    return
                }

                // This label's primary step already ran last time, so the step ends without asking
                // again.
                return
            }
        } else {
            // onStart returning true, or null when there is no callback or no activity, lets the
            // loop move on to the next entry.
            val reqRun = entries[j].let { cell->
                cell.onStart?.let { start ->
                    (controller.activity as ComboPermissionsActivity?)?.let { activity -> start.invoke(activity) }
                }
            }
            if (reqRun != false) {
                continue
            }

            entries[j].let { cell->
                if (controller.lastResult != cell.label + "_secondary") {
                    controller.lastResult = "${cell.label}_secondary"
                    cell.onEnd?.let { end ->
                        (controller.activity as ComboPermissionsActivity?)?.let { activity -> end.invoke(activity) }
                    }
                }
            }

            return
        }
    }

    // Reached when every entry passed both checks, leaving the state unchanged.
    return
}

/**
 * For this group ID only, hides the activity's container and removes the embedded fragment.
 * commitAllowingStateLoss lets the removal commit even after state is saved. Any error is printed
 * and swallowed.
 */
private fun hideSymeNixPage(controller: ComboPermissionsViewModel, row: PermissionsItem) {
    if (row.id == "psi_fraud_buster_dcn") {
        (controller.activity as ComboPermissionsActivity?)?.run {
            try {
                binding.container.visibility = View.GONE
                permissionFragment?.let { f ->
                    val fragmentManager = supportFragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(f)
                    transaction.commitAllowingStateLoss()
                    permissionFragment = null
                }
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }
    }
}

/**
 * Does the same as hideSymeNixPage, but for the other group ID.
 */
private fun hideSagaPage(controller: ComboPermissionsViewModel, row: PermissionsItem) {
    if (row.id == "psi_saga_dcn") {
        (controller.activity as ComboPermissionsActivity?)?.run {
            try {
                binding.container.visibility = View.GONE
                permissionFragment?.let { f ->
                    val fragmentManager = supportFragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(f)
                    transaction.commitAllowingStateLoss()
                    permissionFragment = null
                }
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }
    }
}
