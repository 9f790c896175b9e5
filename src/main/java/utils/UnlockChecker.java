/*
 * Asks a FingerprintProvider made for the context whether fingerprint unlock can be offered.
 */
package utils;

import android.content.Context;

import fingerprint.auth.FingerprintProvider;

/**
 * Whether the app lock screen can be unlocked with a fingerprint.
 */
public final class UnlockChecker {

    private UnlockChecker() {
    }

    /** True when the device has a fingerprint sensor and a fingerprint enrolled. */
    public static boolean canUnlock(Context context) {
        FingerprintProvider provider = FingerprintProvider.create(context);
        // Enrolment is only asked about when the sensor check passes.
        return provider.isFingerprintAvailable() && provider.isFingerprintEnrolled();
    }
}
