/*
 * Answers a single question from the shared build level: is the device at API level Q or above?
 */
package com.pelsavio.landedor_sdk.util;

import android.os.Build;

public final class ApplicationUtils {
    private ApplicationUtils() {
    }

    /**
     * Android 10 (Q) and later keep photos in MediaStore rather than in files the app shares.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
