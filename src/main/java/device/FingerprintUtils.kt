package device

import app.AppContextHolder
import fingerprint.auth.FingerprintProvider

/**
 * The device's fingerprint sensor, for the app lock.
 */
object FingerprintUtils {
    /** The device has a fingerprint sensor. */
    @JvmStatic
    fun isHardwareDetected(): Boolean = FingerprintProvider.create(AppContextHolder.context).isFingerprintAvailable

    /** At least one fingerprint is enrolled. */
    @JvmStatic
    fun hasEnrolledFingerprints(): Boolean = FingerprintProvider.create(AppContextHolder.context).isFingerprintEnrolled
}
