/*
 * Stores app-related preferences in one MMKV store: a list of other apps saved as indexed string
 * keys with a separate count, and a boolean per package keyed by the package name itself. Every
 * non-empty name passed to the allow or deny methods is also added to an in-memory set. The list
 * methods are synchronized; the boolean methods are not.
 */
package evrivo;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;

public abstract class EvriVoPrefs {

    public static final MMKV prefs = MMKV.mmkvWithID("evrivo_preference");
    public static final HashSet allowedNames = new HashSet();
    public static final HashSet deniedNames = new HashSet();

    public static synchronized HashSet getOtherApps() {
        HashSet apps = new HashSet();
        MMKV store = prefs;
        // Reading stops at the first missing or empty entry, so the result can hold fewer than the
        // stored count; a missing count yields an empty set.
        int count = store.getInt("otherscount", 0);
        for (int i = 0; i < count; i++) {
            String key = "OthersApp" + String.valueOf(i);
            String value = prefs.getString(key, "");
            if (value == null || value.length() == 0) {
                break;
            }
            apps.add(value);
        }
        return apps;
    }

    public static synchronized void setOtherApps(HashSet apps) {
        // Entries go to keys OthersApp0 upward in the set's iteration order, then the count is
        // written so getOtherApps reads exactly that many.
        for (int i = 0; i < apps.size(); i++) {
            String key = "OthersApp" + String.valueOf(i);
            String value = (String) apps.toArray()[i];
            prefs.putString(key, value);
        }
        int size = apps.size();
        prefs.putInt("otherscount", size);
    }

    public static boolean isAllowed(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            allowedNames.add(packageName);
        }
        // An unknown package, or one never set, reads as true; an empty name is not recorded in
        // the set but still used as a key.
        return prefs.getBoolean(packageName, true);
    }

    /**
     * Reads the same key as isAllowed, the bare package name, with the same default of true.
     */
    public static boolean isDenied(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            deniedNames.add(packageName);
        }
        return prefs.getBoolean(packageName, true);
    }

    public static void setAllowed(String packageName, boolean allowed) {
        if (!TextUtils.isEmpty(packageName)) {
            allowedNames.add(packageName);
        }
        // The stored key is the package name itself, so this and setDenied write the same entry
        // for a given package.
        prefs.putBoolean(packageName, allowed);
    }

    public static void setDenied(String packageName, boolean denied) {
        if (!TextUtils.isEmpty(packageName)) {
            deniedNames.add(packageName);
        }
        prefs.putBoolean(packageName, denied);
    }
}
