/*
 * Keeps one shared FingerprintHelper, built once when this class initializes.
 */
package app.lock2;

public abstract class StaticInstanceHolder {
    public static final FingerprintHelper instance = new FingerprintHelper();
}
