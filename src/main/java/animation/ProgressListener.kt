/*
 * A callback interface with one method, which receives a single boolean when the progress
 * animation ends.
 */
package animation

/**
 * Told when a ring's progress animation ends; notify is the pending flag the ring held.
 */
interface ProgressListener {
    fun onProgressFinished(notify: Boolean)
}
