package app.misc2

/**
 * Posted when every lost-device lock is lifted.
 */
class UnlockAllEvent
