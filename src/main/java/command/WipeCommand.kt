package command

/** A remote wipe to carry out; hasAdmin tells whether the app is device administrator. */
class WipeCommand(@JvmField val hasAdmin: Boolean)
