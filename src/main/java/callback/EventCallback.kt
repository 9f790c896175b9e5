/*
 * Kind 8 needs a CustomizedSettingsController as owner, and any other kind takes the else branch,
 * so owner must then be a SettingsActivity.
 */
package callback

import com.pelsavio.tmmssuite.consumer.main.ui.CustomizedSettingsController
import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity

/**
 * Settings screen events, by [kind]: 8 (AccountEvent, owner = the account section): the account
 * and subscription rows refresh; 9 (SettingsEvent, owner = the settings screen): the send-log row
 * refreshes.
 */
class EventCallback(private val owner: Any, private val kind: Int) : (Any) -> Any? {
    override fun invoke(event: Any): Any? {
        when (kind) {
            8 -> (owner as CustomizedSettingsController).refresh()
            else -> {
                val activity = owner as SettingsActivity
                // An event that arrives while the screen is finishing does nothing.
                if (!activity.isFinishing) {
                    activity.refreshCollectLogSummary()
                }
            }
        }
        return Unit
    }
}
