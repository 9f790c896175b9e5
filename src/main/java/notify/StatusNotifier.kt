/*
 * Process-wide volatile seconds counter; only update writes it, and any thread may read it.
 */
package notify

/**
 * How long the chat session with support has run, in seconds (0 when none runs).
 */
object StatusNotifier {
    @JvmStatic
    @Volatile
    var chatSeconds: Int = 0
        private set

    @JvmStatic
    fun update(seconds: Int) {
        chatSeconds = seconds
    }
}
