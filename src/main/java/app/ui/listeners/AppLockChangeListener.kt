package app.ui.listeners

/**
 * Registered in LockListeners while an app lock page lives: runAppLockUpdateJob locks or unlocks
 * an app through its view model ([controller]).
 */
class AppLockChangeListener(@JvmField val controller: AppLockViewModel)
