/*
 * Makes the hint arrow visible on the first layout pass and unregisters itself, so this runs once.
 * isAlive is checked first because removing a listener from a dead observer throws. The arrow is
 * not shown once the fragment has been removed.
 */
package app.ui.click

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment

/**
 * Shows the arrow of the first-visit hint once the window is laid out, then stops listening.
 */
class ArrowHintListener(
    private val fragment: Fragment,
    private val arrow: View,
    private val observer: ViewTreeObserver
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        }
        if (fragment.isAdded) {
            arrow.visibility = View.VISIBLE
        }
    }
}
