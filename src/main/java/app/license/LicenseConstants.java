/*
 * Holds only a log tag for license code, built once at class load.
 */
package app.license;

import app.security.SecurityUtils;

public abstract class LicenseConstants {
    public static final String TAG;
    
    static {
        TAG = SecurityUtils.getLogTag(LicenseConstants.class);
    }
}
