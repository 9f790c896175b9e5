/*
 * Changes the caller's builder in place and returns nothing, so it must be called before that
 * builder's build call.
 */
package keygen;

import android.security.keystore.KeyGenParameterSpec;

/**
 * Key settings of the fingerprint key that need API 24 and up.
 */
public final class KeyGenCompat {
    private KeyGenCompat() {
    }

    /** A fingerprint enrolled after the key was made makes the key unusable. */
    public static void applyExtras(KeyGenParameterSpec.Builder builder) {
        builder.setInvalidatedByBiometricEnrollment(true);
    }
}
