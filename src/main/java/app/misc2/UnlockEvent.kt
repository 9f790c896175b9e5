package app.misc2

/**
 * Posted when the lost-device lock screen is unlocked.
 */
class UnlockEvent
