/*
 * One callback per settled position; a lambda can implement it.
 */
package app.recycler.snap

/**
 * Told which position a snapping list settled on.
 */
fun interface SnapListener {
    fun onSnap(position: Int)
}
