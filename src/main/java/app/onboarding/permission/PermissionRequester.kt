/*
 * Drives the precise-location request for a group, keeping a persisted attempt counter and
 * in-memory flags. launchRequest starts a main-thread coroutine in the controller's scope and
 * waits 250 ms. It then counts the attempt and either gives up or triggers the group's first
 * permission's long-click action with code 101. Giving up shows the fallback and a toast when this
 * instance has made no request yet. If a request was already made, it skips the pending group
 * after another 250 ms.
 */
package app.onboarding.permission

import android.widget.Toast
import app.AppContextHolder
import app.broadcast.ControllerScopeHolder
import app.permission.PermissionsItem
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import events.CoroutineScopes

class PermissionRequester {
    /**
     * MMKV store with its own ID, so the counter survives across instances of this class.
     */
    val store = MMKV.mmkvWithID("combo_permissions_cb")!!
    var locationHintShown = false
    var preciseRequested = false
    var permissionDenied = false
    val job: CompletableJob = CoroutineScopes.newJob()

    fun launchRequest(controller: ComboPermissionsViewModel, group: PermissionsItem) {
        val context = AppContextHolder.context!!
        ControllerScopeHolder.scopeOf(controller).launch(Dispatchers.Main) {
            delay(250)
            val count = store.decodeInt("requestPreciseLocationCount", 0) + 1
            store.encode("requestPreciseLocationCount", count)
            // Counts 1 and 2 fall through to the request below, and the third and later attempts
            // end here.
            if (store.decodeInt("requestPreciseLocationCount", 0) > 2) {
                if (!preciseRequested) {
                    (controller.activity as ComboPermissionsActivity?)?.showFallback()
                    permissionDenied = true
                    Toast.makeText(
                        context,
                        context.getString(
                            R.string.precise_location_request_again,
                            context.getString(R.string.precise_location)
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    delay(250)
                    controller.skipPendingGroup()
                }
                return@launch
            }
            // Recorded before the request, so a later over-limit attempt skips the group instead
            // of showing the fallback.
            preciseRequested = true
            controller.activity?.let { activity->
                group.permissions[0].onLongClick.invoke(activity as ComboPermissionsActivity,
                    101
                )
            }
        }
    }
}
