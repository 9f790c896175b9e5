package text

/** Small string helpers called from Java and Kotlin. */
object StringUtils {
    /** [prefix] followed by the text of [value] ("null" for null). */
    @JvmStatic
    fun concat(prefix: String?, value: Any?): String = (prefix ?: "") + value.toString()

    /** Whether [text] contains [other]; a null text contains nothing. */
    @JvmStatic
    fun contains(text: CharSequence?, other: CharSequence, ignoreCase: Boolean): Boolean =
        text?.contains(other, ignoreCase) ?: false
}
