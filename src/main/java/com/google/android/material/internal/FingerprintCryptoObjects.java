/*
 * Wraps a Cipher, Signature or Mac in a FingerprintManager.CryptoObject, with one static factory
 * per kind. u has no body, so calling it before a factory changes nothing.
 */
package com.google.android.material.internal;

import android.hardware.fingerprint.FingerprintManager;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * The framework crypto objects of the fingerprint authentication (FingerprintCompat).
 */
public final class FingerprintCryptoObjects {
    /**
     * The private constructor means there are no instances; only the static methods are used.
     */
    private FingerprintCryptoObjects() {
    }

    /** Nothing needs preparing before a crypto object is made on the API levels the app runs on. */
    public static void u() {
    }

    public static FingerprintManager.CryptoObject n(Cipher cipher) {
        return new FingerprintManager.CryptoObject(cipher);
    }

    public static FingerprintManager.CryptoObject m(Signature signature) {
        return new FingerprintManager.CryptoObject(signature);
    }

    public static FingerprintManager.CryptoObject o(Mac mac) {
        return new FingerprintManager.CryptoObject(mac);
    }
}
