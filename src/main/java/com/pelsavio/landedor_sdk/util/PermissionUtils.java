/*
 * Groups the runtime permissions the chat needs and checks them three ways: whether they are
 * already held, whether a permission-name-to-granted result map granted them all, and whether the
 * system wants an explanation shown first. The arrays from getCameraPermissions and
 * getAlbumPermissions fit all three checks.
 */
package com.pelsavio.landedor_sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * Reading photos and videos: the media permissions from Android 13, storage before.
     */
    public static String[] getAlbumPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * All-or-nothing: the first missing permission returns false; with no permissions passed the
     * loop is skipped and the result is true.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every permission of the result was granted (an empty result grants nothing).
     */
    public static boolean verifyPermissions(Map<String, Boolean> result) {
        if (result == null || result.isEmpty()) {
            return false;
        }
        for (Boolean granted : result.values()) {
            // Boolean.TRUE.equals treats a null entry as denied instead of throwing on unboxing.
            if (!Boolean.TRUE.equals(granted)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any one permission wants an explanation shown; an empty list gives false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
