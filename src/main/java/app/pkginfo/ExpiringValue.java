/*
 * Immutable holder pairing a string value with a long expiry stamp, both set once in the
 * constructor.
 */
package app.pkginfo;

public final class ExpiringValue {
    public final String value;
    public final long expiresAt;

    public ExpiringValue(String value, long expiresAt) {
        this.value = value;
        this.expiresAt = expiresAt;
    }
}
