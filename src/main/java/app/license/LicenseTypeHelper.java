/*
 * Adds a suffix to the licence type. The suffix is read from NetworkJobManager on every call, so
 * it follows a change of account without any cache.
 */
package app.license;

import android.content.Context;

import app.AppContextHolder;

import com.pelsavio.tmmssuite.service.NetworkJobManager;

/**
 * The part of the "LicenseType" user property that NetworkJobManager.getLicenseType() leaves out:
 * whether the licence belongs to the device-trial account (the one the app makes for a device that
 * has not signed in) rather than to a signed-in account.
 */
public final class LicenseTypeHelper {
    private LicenseTypeHelper() {
    }

    /** "_DT" for the device-trial account, else "" (also when there is no context yet). */
    public static String suffix() {
        Context context = AppContextHolder.context;
        // Before AppContextHolder has a context there is no account to ask, so the signed-in
        // answer is returned.
        if (context == null) {
            return "";
        }
        return NetworkJobManager.getInstance(context).isLoginWithFakeAccount() ? "_DT" : "";
    }
}
