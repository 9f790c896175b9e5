/*
 * Wraps one MMKV store opened when the class loads. clearComboPermissionState removes only the
 * "shown" key, so the next read of that key returns whatever default the reader passes.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import com.tencent.mmkv.MMKV;

/**
 * Stored state of the permission onboarding (whether the combo permissions screen was shown).
 */
public final class PermissionPrefs {
    public static final MMKV prefs = MMKV.mmkvWithID("allow_permissions_kv");

    private PermissionPrefs() {
    }

    public static void clearComboPermissionState() {
        prefs.removeValueForKey("is_combo_permissions_shown");
    }
}
