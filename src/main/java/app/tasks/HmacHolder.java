/*
 * Creates the Mac once per holder. It has no key yet and must be initialised before use, and
 * callers cast the Object field.
 */
package app.tasks;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

/** Holds a Mac of the given algorithm (e.g. HmacSHA1), created at once. */
public final class HmacHolder {
    public final Object mac;
    public final String algorithm;

    public HmacHolder(String algorithm) {
        this.algorithm = algorithm;
        Mac created;
        try {
            created = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name makes construction fail with an unchecked exception.
            throw new IllegalStateException(e);
        }
        this.mac = created;
    }
}
