/*
 * Re-registers the update alarm with the application context. Before the Application has set that
 * context, the call does nothing.
 */
package provider

import app.AppContextHolder
import app.alarm.AlarmScheduler

/**
 * Pattern update schedule: after the auto-update interval changes, the update check alarm is
 * registered again (it compares the time since the last update with the new interval).
 */
object EmojiProviderResolver {
    @JvmStatic
    fun refresh() {
        val context = AppContextHolder.getContext() ?: return
        AlarmScheduler.registerUpdateAlarm(context, false)
    }
}
