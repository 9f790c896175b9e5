/*
 * A thread with two jobs, chosen by which constructor built it. With a PendingResult, run asks for
 * the licence and then always finishes the broadcast. Otherwise it reads the stream line by line
 * to its end, appending to a shared list when one was given. The caller starts the thread; this
 * code never joins or stops it.
 */
package app

import android.content.BroadcastReceiver
import com.pelsavio.tmmssuite.service.NetworkJobManager
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Background thread of two kinds:
 * - a stream pump: reads a process stream to its end so the process cannot stall on a full pipe,
 *   keeping the lines in [lines] when one is given;
 * - the licence alarm's work (AlarmBroadcastReceiver, after goAsync): a signed-in device asks the
 *   licence server for its licence, then the broadcast is finished.
 */
class StreamPumpThread private constructor(
    private val input: InputStream?,
    private val lines: MutableList<String>?,
    private val receiver: BroadcastReceiver?,
    private val pendingResult: BroadcastReceiver.PendingResult?
) : Thread("StreamPumpThread") {

    /** Drains [input]; [kind] is the caller's tag (1: process output). */
    constructor(input: InputStream, kind: Int) : this(input, null, null, null)

    /** Reads [input] line by line into [lines]. */
    constructor(input: InputStream, lines: MutableList<String>, kind: Int) : this(input, lines, null, null)

    /** Runs the licence alarm's work and then finishes [pendingResult]. */
    constructor(receiver: BroadcastReceiver, pendingResult: BroadcastReceiver.PendingResult) :
        this(null, null, receiver, pendingResult)

    override fun run() {
        // A set pendingResult selects the licence job; the stream fields are null then.
        if (pendingResult != null) {
            try {
                val context = AppContextHolder.getContext()
                if (context != null) {
                    val jobManager = NetworkJobManager.getInstance(context)
                    // A signed-out device makes no request, but the broadcast is still finished
                    // below.
                    if (jobManager.isLogin) {
                        jobManager.startGetLicense(false, false)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // In finally so that the broadcast ends even when the request throws; an
                // unfinished PendingResult keeps the system waiting until its timeout.
                pendingResult.finish()
            }
            return
        }
        // A thread built without a stream exits at once.
        val stream = input ?: return
        try {
            // use closes the reader, and with it the stream, when the end is reached or reading
            // fails.
            BufferedReader(InputStreamReader(stream)).use { reader ->
                while (true) {
                    val line = reader.readLine() ?: break
                    // Locking on the list lets a caller that locks the same list read it while
                    // lines arrive. Without a list, lines are read and dropped, which still
                    // empties the pipe.
                    lines?.let { synchronized(it) { it.add(line) } }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
