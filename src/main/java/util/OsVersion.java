/*
 * Tells from the SDK level whether the extra nearby Wi-Fi permission applies.
 */
package util;

import android.os.Build;

public final class OsVersion {
    private OsVersion() {
    }

    /** From Android 13, reading nearby Wi-Fi networks needs its own permission besides location. */
    public static boolean needsExtraPermission() {
        // API level 33 is Android 13.
        return Build.VERSION.SDK_INT >= 33;
    }
}
