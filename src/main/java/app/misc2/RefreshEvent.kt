package app.misc2

/**
 * Posted when the lost-device lock state should be read again.
 */
class RefreshEvent
