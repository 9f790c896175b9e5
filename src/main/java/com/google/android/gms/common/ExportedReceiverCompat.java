/*
 * Registers a receiver through ContextCompat with RECEIVER_EXPORTED, so other apps may send it any
 * broadcast the filter matches. The receiver stays registered until the caller unregisters it.
 */
package com.google.android.gms.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/** Receiver registration on API 33 and later, where a flag must say who may send: as before 33, anyone. */
public final class ExportedReceiverCompat {

    private ExportedReceiverCompat() {
    }

    public static void r(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }
}
