package app.inappupdate

/**
 * Asks for the in-app update check, half a second later on the main thread.
 */
class UpdateEvent
