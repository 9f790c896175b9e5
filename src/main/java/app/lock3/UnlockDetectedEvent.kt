package app.lock3

/**
 * The fingerprint unlock of a lock screen was given up (the sensor's dialog was closed): the lock
 * screens note it.
 */
class UnlockDetectedEvent
