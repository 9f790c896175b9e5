package app.misc2

/**
 * A remote anti-theft command (LOCATE, SCREAM, LOCK, WIPE ...) with the server's transition id.
 */
class RemoteCommand(@JvmField val command: String?, @JvmField val transitionId: String?)
