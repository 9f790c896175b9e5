/*
 * Shared state for the developer activity-name overlay: an enabled flag that every entry point
 * checks, and one floating view that showOverlay creates on first need from the application
 * context.
 */
package app.debug

import android.os.Handler
import android.os.Looper
import app.AppContextHolder
import com.pelsavio.tmmssuite.debug.ActivityNameFloatingView

internal object ActivityNameOverlay {

    var enabled = false
    var initialized = false
    var overlayView: ActivityNameFloatingView? = null
    private val lazyValue = lazy { Handler(Looper.getMainLooper()) }
    var count = 0

    fun showOverlay() {
        if (!enabled) {
            return
        }
        if (overlayView == null) {
            overlayView = ActivityNameFloatingView(AppContextHolder.INSTANCE!!)
        }
        overlayView?.show()
    }
}
