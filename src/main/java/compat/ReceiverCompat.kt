/*
 * Static entry point that passes a receiver registration straight to
 * broadcast.BroadcastHelper.registerReceiver and returns its Intent result unchanged.
 */
package compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** Receiver registration that works on every API level (exported flag from Android 13 on). */
object ReceiverCompat {
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter): Intent? =
        broadcast.BroadcastHelper.registerReceiver(context, receiver, filter)
}
