package sss

/**
 * Posted when the SSS flag changes, so the settings screen refreshes its account rows.
 */
class SettingsEvent
