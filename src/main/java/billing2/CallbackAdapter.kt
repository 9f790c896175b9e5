package billing2

/**
 * A single-value callback adapter for the billing connection's failure callbacks, selected by
 * [mode]:
 * - mode 0 / 1: receives an int result and passes it on to [callback].
 * - mode 2: receives an int result and invokes [callback] with null.
 * (The app-update and CalmeRix cases that shared this class in the decompiled code have no caller
 * that builds them; they were left out.)
 */
class CallbackAdapter(
    private val callback: (Any?) -> Unit,
    private val mode: Int,
) : (Any?) -> Unit {
    /**
     * Modes 0 and 1 forward the int unchanged; mode 2 drops it and passes null.
     */
    private fun dispatchInt(value: Int) {
        when (mode) {
            0 -> callback(value)
            1 -> callback(value)
            else -> callback(null)
        }
    }

    override fun invoke(p: Any?) {
        when (mode) {
            // The cast through Number accepts any boxed numeric type; anything else throws
            // ClassCastException.
            0 -> dispatchInt((p as Number).toInt())
            1 -> dispatchInt((p as Number).toInt())
            2 -> dispatchInt((p as Number).toInt())

            else -> dispatchInt((p as Number).toInt())
        }
    }
}
