/*
 * Pairs two effects, starting MainService with the application context and posting a
 * SettingsEvent; initialize and onLicenseUpdated do both, while notifyChanged and execute do one
 * each.
 */
package app.config

import app.AppContextHolder
import com.pelsavio.tmmssuite.consumer.MainService
import events.CoroutineScopes
import events.EventBus
import sss.SettingsEvent

/**
 * Follow-ups after protection settings or the licence changed: the protection service is
 * (re)started and the settings screens are told to refresh (SettingsEvent).
 */
object CoroutineUtils {

    /** A protection setting changed (web guard, content shield): screens refresh. */
    @JvmStatic
    fun notifyChanged() {
        EventBus.post(CoroutineScopes.getEventBus(), SettingsEvent())
    }

    /** Protection was switched on: the protection service is started and screens refresh. */
    @JvmStatic
    fun initialize() {
        // With no context the start is skipped quietly, but the refresh below still goes out.
        AppContextHolder.getContext()?.let { MainService.start(it) }
        notifyChanged()
    }

    /** The daily run (date changed): makes sure the protection service runs. */
    @JvmStatic
    fun execute() {
        AppContextHolder.getContext()?.let { MainService.start(it) }
    }

    /** The licence was checked: protection follows the new licence state. */
    @JvmStatic
    fun onLicenseUpdated() {
        // Reuses execute, so a null context is handled the same way here.
        execute()
        notifyChanged()
    }
}
