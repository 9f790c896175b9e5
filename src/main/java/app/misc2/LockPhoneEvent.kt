package app.misc2

/**
 * Posted when the lost-device lock goes on (locked true) or off.
 */
class LockPhoneEvent(@JvmField val locked: Boolean)
