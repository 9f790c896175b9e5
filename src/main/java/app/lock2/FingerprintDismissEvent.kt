package app.lock2

/**
 * The fingerprint view of a lock screen was taken down.
 */
class FingerprintDismissEvent
