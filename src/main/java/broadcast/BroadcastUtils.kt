/*
 * Both calls use the process-wide LocalBroadcastManager, so receivers added by registerLocal hear
 * only sendLocal and never Context.sendBroadcast; sendLocal returns true only when some receiver
 * matched.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Broadcasts that stay inside this process.
 */
object BroadcastUtils {
    @JvmStatic
    fun sendLocal(context: Context, intent: Intent): Boolean =
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

    @JvmStatic
    fun registerLocal(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
    }
}
