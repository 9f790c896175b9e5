/*
 * Small guards for the feedback popup: one avoids clearing a view, and the other picks the overlay
 * window type by API level.
 */
package ui

import android.os.Build
import android.widget.TextView

/** View helpers of the malicious URL feedback popup. */
object UiUtils {
    /** Shows text in the view; a null text leaves the view as it is. */
    @JvmStatic
    fun applyText(view: TextView, text: CharSequence?) {
        if (text != null) {
            view.text = text
        }
    }

    /** Overlay windows use TYPE_APPLICATION_OVERLAY (Android 8.0 and later). */
    @JvmStatic
    fun supportsApplicationOverlay(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
