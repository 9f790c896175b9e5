/*
 * One EventBus, created with the object, is returned by every getEventBus call, so all posters and
 * subscribers share it.
 */
package services

import events.EventBus

/**
 * Holds the app's second event bus, the one that background work (scans, boot, lock and Wi-Fi
 * checks) announces its results on, apart from the UI bus of events.CoroutineScopes.
 */
object AppServiceLocator {
    private val backgroundBus = EventBus()

    @JvmStatic
    fun getEventBus(): EventBus = backgroundBus
}
