/*
 * Runs one background delete and then one UI refresh through the AsyncTask life cycle.
 */
package task

import android.os.AsyncTask
import com.pelsavio.uicomponent.BaseListActivity
import java.lang.ref.WeakReference

/**
 * Deletes the checked items of a list screen off the main thread
 * ([BaseListActivity.deleteSelected]), then refreshes the screen on the main thread
 * ([BaseListActivity.onSelectedDeleted]).
 */
@Suppress("DEPRECATION")
class AsyncTaskRunner(activity: BaseListActivity<*>) : AsyncTask<Void?, Void?, Void?>() {
    /**
     * Weak, so the task does not keep a closed screen alive; if the screen was collected, both
     * steps do nothing.
     */
    private val activityRef = WeakReference(activity)

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            activityRef.get()?.deleteSelected()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: Void?) {
        val activity = activityRef.get() ?: return
        // A finishing activity is not refreshed.
        if (!activity.isFinishing) {
            activity.onSelectedDeleted()
        }
    }
}
