package account

/**
 * Posted when the signed-in account changes, so the settings account rows refresh.
 */
class AccountEvent
