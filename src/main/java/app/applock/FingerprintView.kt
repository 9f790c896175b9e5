package app.applock

/**
 * The fingerprint part of a lock screen (AppLockScreenFingerprintView).
 */
interface FingerprintView {
    /** Stops listening for a finger. */
    fun stopListening()

    /** Takes the fingerprint view down. */
    fun dismiss()
}
