/*
 * A single-method interface, so callers can pass a lambda.
 */
package app.recycler.snap

/**
 * Told which position a snap helper settled on.
 */
fun interface SnapPositionListener {
    fun onPositionChanged(position: Int)
}
