/*
 * While the overlay is enabled, this lifecycle callback writes each resumed activity's shortened
 * class name and its tracker-friendly name into the shared floating view. It also clears the
 * shared count 600 ms after each pause.
 */
package app.debug

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

/**
 * ⚠️⚠️⚠️ Developer Only ⚠️⚠️⚠️
 * Shows the name of each resumed Activity in a floating view.
 */
internal class ActivityNameTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        ActivityNameOverlay.apply {
            if (!ActivityNameOverlay.enabled) {
                return
            }
            // Only the first resume that finds initialized false shows the overlay; later resumes
            // only update its text.
            if (!ActivityNameOverlay.initialized) {
                showOverlay()
                ActivityNameOverlay.initialized = true
            }
            val fullName = activity.javaClass.canonicalName
            // Drops everything up to the first dot: com.example.MainActivity gives index 3 and
            // name example.MainActivity. With no dot, indexOf returns -1, so the full name is
            // kept. A null canonical name, as for anonymous or local classes, leaves name null.
            val index = fullName?.indexOf('.') ?: 0
            val name = try {
                activity.javaClass.canonicalName?.let { it.substring(index + 1, activity.javaClass.canonicalName?.length ?: 0) }
            } catch (e: Throwable) {
                ""
            }
            overlayView?.let {
                val friendlyName = FireBaseTracker.getNameByActivity(name)
                // Each text view is set in its own try, so a failing cast or set for the friendly
                // name does not stop the activity name from being shown.
                try {
                    (it.binding.friendlyNameView as TextView).text = friendlyName
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
            overlayView?.let {
                try {
                    (it.binding.activityNameView as TextView).text = name
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        ActivityNameOverlay.apply {
            if (!enabled) return
            Handler(Looper.getMainLooper()).postDelayed({
                count = 0
            }, 600L)
        }
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
