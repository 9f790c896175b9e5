/*
 * An immutable value: both fields are final and set only in the constructor, so one instance can
 * be passed between callbacks unchanged.
 */
package biometric;

import fingerprint.auth.CryptoHolder;

/**
 * A successful fingerprint authentication: the crypto object it unlocked (null when none was
 * given) and the kind of result the framework callback reported.
 */
public final class AuthResult {
    public final CryptoHolder cryptoObject;
    public final int type;

    public AuthResult(CryptoHolder cryptoObject, int type) {
        this.cryptoObject = cryptoObject;
        this.type = type;
    }
}
