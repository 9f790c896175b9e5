package app.weltetec

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

/**
 * Holds an exclusive lock on the "generatefid.lock" file in the app's files directory,
 * together with the [FileChannel] through which the lock was acquired.
 */
class CrossProcessLock private constructor(
    private val channel: FileChannel,
    private val lock: FileLock?
) {

    /**
     * Releases the lock and the channel that exposes it.
     * After calling releaseLock, this instance can no longer be used.
     */
    fun releaseLock() {
        try {
            // Safe to assert: the only constructor call passes a granted lock. Release comes
            // before close because releasing a lock whose channel is closed throws.
            lock!!.release()
            channel.close()
        } catch (e: IOException) {
            // Logged and ignored.
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }

    }

    companion object {

        /**
         * Returns a [CrossProcessLock] that successfully acquired the lock, or null on failure.
         */
        fun acquireLock(context: Context): CrossProcessLock? {
            var channel: FileChannel? = null
            var lock: FileLock? = null

            try {
                val lockFile = File(context.filesDir, "generatefid.lock")
                // Mode "rw" creates the lock file if it does not exist.
                channel = RandomAccessFile(lockFile, "rw").channel
                // Blocks until no other process holds the lock; a second acquire within this
                // process throws OverlappingFileLockException instead.
                lock = channel!!.lock()

                return CrossProcessLock(channel, lock)
            } catch (e: Throwable) {
                // Only I/O failures, Errors and lock overlap lead to null; any other throwable
                // reaches the caller.
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) {
                    throw e
                }
                // Encountered severe error - clean up below and return null.
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e
                )
            }

            // If we've got here, then something went wrong
            try {
                // Either may still be null if the failure came before its assignment.
                lock?.release()
            } catch (e: IOException) {
                // Ignored.
            }

            try {
                channel?.close()
            } catch (e: IOException) {
                // Ignored.
            }

            return null
        }
    }
}
