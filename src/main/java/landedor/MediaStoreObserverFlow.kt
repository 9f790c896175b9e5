/*
 * Suspends as a producer, watching external image URIs and their descendants through a main-looper
 * content observer, until the channel closes and the awaitClose block runs.
 */
package landedor

import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.u0_2
import app.AppContextHolder
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import observers.ChannelContentObserver

internal suspend fun ProducerScope<Unit>.observeMediaStore() {
    val handler = Handler(Looper.getMainLooper())
    val observer = ChannelContentObserver(this, handler, 2)
    // With no app context nothing is registered, but the producer still waits for close.
    AppContextHolder.context?.contentResolver?.registerContentObserver(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer
    )
    //当通道被关闭或取消时，并在通道关闭后立即执行给定的代码块 block。
    awaitClose { u0_2(observer, 3).invoke() }
}
