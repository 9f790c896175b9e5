/*
 * A plain holder of one debug page's references and of two atomic values that handlers on
 * different threads can test and set without locking. engineLazy builds Controls only when it is
 * first read.
 */
package scantest

import android.app.Activity
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * State of the real-time check of the scan test page (a debug page): its host [activity], its
 * views, the run button (engineLazy's [Controls.engine], off while a check runs) and the check's
 * flag and time taken.
 */
class ActivityHolder(
    @JvmField val activity: Activity,
    @JvmField val binding: Views,
    @JvmField val engineLazy: Lazy<Controls>,
) {
    /**
     * Starts false; being atomic, it can be tested and set in one step.
     */
    @JvmField val running = AtomicBoolean(false)
    /**
     * Holds 0 until a check records its time.
     */
    @JvmField val timestamp = AtomicLong(0L)

    /** The page's views that the handlers touch. */
    class Views(
        @JvmField val realtimeHintText: View,
        @JvmField val realtimeStatusText: View,
    )

    /** The button that starts a real-time check. */
    class Controls(@JvmField val engine: View)
}
