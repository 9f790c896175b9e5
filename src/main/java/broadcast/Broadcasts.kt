/*
 * setPackage limits delivery to this app's package, and it changes the caller's Intent itself
 * before sending.
 */
package broadcast

import android.content.Context
import android.content.Intent

/** Sends the app's own broadcasts, to its own receivers only. */
object Broadcasts {
    @JvmStatic
    fun send(context: Context, intent: Intent) {
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }
}
