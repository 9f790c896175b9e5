/*
 * Wraps ContextCompat.checkSelfPermission as a boolean: true only for PERMISSION_GRANTED, so
 * callers need not compare against the constant.
 */
package support;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Runtime permission look-up. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
