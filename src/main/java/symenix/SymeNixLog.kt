/*
 * Collects sender names into one comma-separated buffer. addSender skips null or empty names and
 * appends under the buffer's lock, so adding "a" then "b" gives "a,b".
 */
package symenix

/**
 * The senders of the scam messages found since the last licence alarm, which reports them
 * (FireBaseTracker.trackSymeNixSender) and empties the buffer.
 */
object SymeNixLog {
    @JvmField
    val buffer = StringBuilder()

    @JvmStatic
    fun addSender(sender: String?) {
        if (sender.isNullOrEmpty()) return
        synchronized(buffer) {
            if (buffer.isNotEmpty()) buffer.append(',')
            buffer.append(sender)
        }
    }
}
