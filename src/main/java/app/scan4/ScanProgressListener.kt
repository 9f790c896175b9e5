package app.scan4

import app.broadcast.ControllerScopeHolder
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity
import app.ignore.IgnoreViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import progress.ProgressCallback

/**
 * Progress callback with two uses: kind 0 posts a [ScanProgressTask] to the UI thread of a
 * [DeviceScanActivity]; any other kind refreshes an [IgnoreViewModel] on the main thread when
 * progress is reported.
 */
class ScanProgressListener(val target: Any, private val kind: Int) : ProgressCallback {

    override fun onProgress(step: Int) {
        when (kind) {
            // A progress report builds the task with a last argument of 1, completion with 0. Both
            // run on the activity's UI thread.
            0 -> (target as DeviceScanActivity).runOnUiThread(ScanProgressTask(this, step, 1))
            else -> {
                val viewModel = target as IgnoreViewModel
                // The step value is ignored; every progress report refreshes the view model in its
                // own scope.
                ControllerScopeHolder.scopeOf(viewModel).launch(Dispatchers.Main.immediate) {
                    viewModel.refresh()
                }
            }
        }
    }

    override fun onComplete(percent: Int) {
        when (kind) {
            // For kinds other than 0, completion does nothing.
            0 -> (target as DeviceScanActivity).runOnUiThread(ScanProgressTask(this, percent, 0))
            else -> Unit
        }
    }
}
