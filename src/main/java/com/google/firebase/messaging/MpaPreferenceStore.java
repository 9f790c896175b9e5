/*
 * Opens one private SharedPreferences file per instance, chosen by kind: 1 selects mpa_device and
 * any other value selects mpa_feedback. All reads and writes go to that file.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preference stores of the data collection (MPA): kind 1 the device's own values, kind 2
 * the feedback settings. {@link #b} is the store itself; the methods read and write its keys.
 */
public final class MpaPreferenceStore {

    public final int kind;
    public final SharedPreferences b;

    public MpaPreferenceStore(Context context, int kind) {
        this.kind = kind;
        this.b = context.getSharedPreferences(kind == 1 ? "mpa_device" : "mpa_feedback", Context.MODE_PRIVATE);
    }

    /** When the next feedback alarm is due (ms), or -1 when none is set. */
    public long c() {
        return b.getLong("last_alarm_time", -1L);
    }

    /** The device id kept here, or "". */
    public String d() {
        return b.getString("device_id", "");
    }

    /** How long collected data is kept (ms). */
    public void g(long retentionMillis) {
        // commit() writes synchronously on the calling thread, and its success flag is not passed
        // back to the caller; h and i do the same.
        b.edit().putLong("retention_period", retentionMillis).commit();
    }

    /** Keeps the device id. */
    public void h(String deviceId) {
        b.edit().putString("device_id", deviceId).commit();
    }

    /** Keeps the product version. */
    public void i(String version) {
        b.edit().putString("product_version", version).commit();
    }
}
