/*
 * Holds the application context, not the one passed in, so a stored instance does not pin an
 * activity. The copy-on-write list lets screens add and remove entries while background threads
 * read without locking.
 */
package taskkey

import android.content.Context

/**
 * Process-wide registry of the main screens that are started: each adds its holder in onStart and
 * removes it in onStop, so code running in the background can tell whether a main screen is
 * showing ([hasListeners]).
 */
class TaskKeyDao(context: Context) {
    @JvmField
    val context: Context = context.applicationContext

    @JvmField
    val listeners: MutableList<Any> = java.util.concurrent.CopyOnWriteArrayList()

    fun hasListeners(): Boolean = listeners.isNotEmpty()

    companion object {
        @JvmField
        @Volatile
        var instance: TaskKeyDao? = null
    }
}
