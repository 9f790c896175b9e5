/*
 * Lazily creates one process-wide LorvoViaPrefs bound to the "smart_screen" store and exposes two
 * boolean flags from it. getInstance is synchronized, so concurrent first calls build only one
 * instance. Later calls ignore their context argument and return the cached instance.
 */
package app.renmerio;

import android.content.Context;

import androidx.appcompat.view.menu.MmkvPrefs;

public final class LorvoViaPrefs extends MmkvPrefs {
    public static final Object LOCK = new Object();
    public static LorvoViaPrefs instance;

    public LorvoViaPrefs(Context context) {
        super(context, "smart_screen");
    }

    public static synchronized LorvoViaPrefs getInstance(Context context) {
        if (LorvoViaPrefs.instance == null) {
            LorvoViaPrefs.instance = new LorvoViaPrefs(context);
        }

        return LorvoViaPrefs.instance;
    }

    public final boolean isLorvoViaCheckMode() {
        return q("mode_is_smart_screen_check", false);
    }

    public final boolean isScheduleSyncEnabled() {
        return q("schedule_sync", true);
    }
}
