/*
 * Static lookup that reports web protection as on exactly when AppSettings.isEnabled returns true.
 */
package support;

import android.content.Context;

import settings.AppSettings;

/** Whether web protection (the content shield) is on. */
public final class ProtectionState {
    private ProtectionState() {
    }

    public static boolean isProtectionOn(Context context) {
        return AppSettings.isEnabled();
    }
}
