package app.lock4

/**
 * Asks the app lock to read its locked packages again from the store.
 */
class AppLockEvent
