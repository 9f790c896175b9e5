/*
 * A static check that hands the context to n_2.k and returns its answer unchanged; it keeps no
 * state.
 */
package androidx.work;

import android.content.Context;

import com.google.gson.internal.n_2;

/**
 * Secret Snap's last permission: the photo is taken from an overlay window, so the app must be
 * allowed to draw over other apps.
 */
public final class PermissionState {

    private PermissionState() {
    }

    public static boolean isGranted(Context context) {
        return n_2.k(context);
    }
}
