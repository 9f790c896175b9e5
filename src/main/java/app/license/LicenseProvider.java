/*
 * Implementations report expiry through one boolean call without arguments.
 */
package app.license;

/** Answers whether the licence has expired (LicenseAdapter; LicenseUtils.getAdapter hands it out). */
public interface LicenseProvider {
    boolean isLicenseExpired();
}
