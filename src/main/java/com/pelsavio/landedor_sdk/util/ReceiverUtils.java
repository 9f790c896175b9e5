/*
 * Wraps registerReceiver so callers need no version check; the returned Intent is the current
 * sticky broadcast matching the filter, if any, as the platform method returns it.
 */
package com.pelsavio.landedor_sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers of system broadcasts the way API 33 and later require.
 */
public final class ReceiverUtils {
    private ReceiverUtils() {
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }
}
