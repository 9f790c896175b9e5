/*
 * A lazily created process-wide wrapper around one private SharedPreferences file named
 * "landedor_sdk"; the first caller's Context only supplies the application context, so any Context
 * works.
 */
package com.pelsavio.landedor_sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat SDK's own preferences (tokens, welcome text, remote-assistance state).
 */
public class SpUtil {
    private static SpUtil instance;
    private final SharedPreferences sp;

    private SpUtil(Context context) {
        // Using the application context keeps the singleton from holding an Activity.
        sp = context.getApplicationContext().getSharedPreferences("landedor_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil instance(Context context) {
        if (instance == null) {
            instance = new SpUtil(context);
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background; a read right after it already sees the new
        // value in memory.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
