package app.text

/** Null-safe text checks. */
object NullSafeStringUtils {
    /** Whether text contains part (false for a null text). */
    @JvmStatic
    fun contains(text: String?, part: String, ignoreCase: Boolean): Boolean =
        text != null && text.contains(part, ignoreCase)
}
