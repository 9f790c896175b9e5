/*
 * A TimerTask that hands the permission check to the main thread. owner must be a
 * ComboPermissionsViewModel, or run throws ClassCastException on the timer thread.
 */
package app.timer

import android.os.Handler
import android.os.Looper
import app.onboarding.permission.ComboPermissionsViewModel
import app.onboarding.permission.permissionStateUpdateJob
import java.util.TimerTask

/**
 * A poll tick of the permission onboarding ([kind] 5): the state check runs on the main thread.
 */
class TimerAction(private val owner: Any, private val kind: Int) : TimerTask() {
    override fun run() {
        val viewModel = owner as ComboPermissionsViewModel
        Handler(Looper.getMainLooper()).post { permissionStateUpdateJob(viewModel) }
    }
}
