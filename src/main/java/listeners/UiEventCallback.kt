/*
 * Refreshes the log collection summary on the settings screen when an event arrives, unless the
 * screen is already closing.
 */
package listeners

import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity

/** Settings screen events, by [kind]; 2: log collection changed, the send-log row refreshes. */
class UiEventCallback(private val activity: SettingsActivity, private val kind: Int) : (Any) -> Any? {
    /**
     * The event object is not read; any delivery triggers the refresh.
     */
    override fun invoke(event: Any): Any? {
        if (!activity.isFinishing) {
            activity.refreshCollectLogSummary()
        }
        return Unit
    }
}
