/*
 * Trims leading and trailing whitespace from display text; the parameter is non-null.
 */
package util

/** Formats a text for display: surrounding spaces removed. */
object StringFormatter {
    @JvmStatic
    fun format(value: String): String = value.trim()
}
