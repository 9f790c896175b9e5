package app.misc2

/**
 * Posted when a wrong screen-lock password was entered.
 */
class PasswordFailedEvent
