/*
 * Holds the debug scan test page's references; started is a plain var starting false, and
 * timestamp an AtomicLong starting at 0.
 */
package scantest

import android.app.Activity
import android.view.View
import java.util.concurrent.atomic.AtomicLong

/**
 * State of the scan test page (a debug page): its host [activity], its views, the scan-on-storage
 * [option] row and the test run's flag and timestamp.
 */
class ScanTestHolder(
    @JvmField val activity: Activity,
    @JvmField val binding: Views,
    @JvmField val option: View,
) {
    @JvmField var started = false
    @JvmField val timestamp = AtomicLong(0L)

    /** The page's views that the handlers touch. */
    class Views(
        @JvmField val storageCheckBox: View,
        @JvmField val scanHintText: View,
        @JvmField val scanStatusText: View,
    )
}
