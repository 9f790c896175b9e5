package applock

/**
 * The lock screen that hosts a fingerprint view (AppLockScreenFingerprintView).
 */
interface FingerprintViewCallback {
    /** The fingerprint view was taken down: the next showFingerprint makes a new one. */
    fun onFingerprintViewRemoved()

    /** The next detach of the lock screen keeps the fingerprint gate as it is. */
    fun markSkipCleanup()
}
