package app.lock2

/**
 * Too many failed fingerprints: the fingerprint unlock is locked out for a while, and the lock
 * screens grey out their fingerprint link until it may be used again.
 */
class LockStateEvent
