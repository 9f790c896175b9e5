package app.misc2

/**
 * Posted when the device administrator is being disabled, so uninstall protection checks it.
 */
class DisableCheckTask
