package com.pelsavio.mpa.datacollect;

import android.os.Environment;

import app.valrirex.ValriRexUtils;

/**
 * File system utility.
 *
 */
public abstract class SdCardUtils {
    public static final String TAG = ValriRexUtils.logTag(SdCardUtils.class);

    /**
     * Test whether external storage is mounted.
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
