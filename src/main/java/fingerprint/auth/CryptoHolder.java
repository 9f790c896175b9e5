/*
 * Each constructor fills exactly one of the three fields and leaves the other two null, so a
 * reader finds the held kind by testing which field is non-null. A null argument leaves all three
 * null.
 */
package fingerprint.auth;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * The crypto object a fingerprint authentication unlocks: one of a cipher, a signature or a MAC.
 */
public final class CryptoHolder {
    public final Cipher cipher;
    public final Signature signature;
    public final Mac mac;

    public CryptoHolder(Cipher cipher) {
        this.cipher = cipher;
        this.signature = null;
        this.mac = null;
    }

    public CryptoHolder(Signature signature) {
        this.cipher = null;
        this.signature = signature;
        this.mac = null;
    }

    public CryptoHolder(Mac mac) {
        this.cipher = null;
        this.signature = null;
        this.mac = mac;
    }
}
