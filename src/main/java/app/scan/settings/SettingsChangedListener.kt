package app.scan.settings

/**
 * A screen that hosts the scan settings page and wants to hear of setting changes.
 */
interface SettingsChangedListener
