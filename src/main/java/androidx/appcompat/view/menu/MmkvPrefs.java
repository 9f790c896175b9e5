/*
 * A thin wrapper over one MMKV instance opened by ID, with boolean read and write helpers.
 */
package androidx.appcompat.view.menu;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Base of a settings store kept in its own MMKV file (LorvoViaPrefs: "smart_screen"); b is that MMKV.
 */
public class MmkvPrefs {
    public final MMKV b;

    public MmkvPrefs(Context context, String mmkvId) {
        // Stores built with the same ID open the same MMKV data, so they see each other's writes.
        this.b = MMKV.mmkvWithID(mmkvId);
    }

    /** The stored boolean, or def when the key was never written. */
    public final boolean q(String key, boolean def) {
        return this.b.decodeBool(key, def);
    }

    public final void u(String key, boolean value) {
        // encode writes to the store directly, with no separate commit or apply step.
        this.b.encode(key, value);
    }
}
