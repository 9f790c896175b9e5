package app.misc2

/**
 * A remote "locate" command, answered with the given result code.
 */
class LocateCommand(@JvmField val transitionId: String?, @JvmField val resultCode: String)
