/*
 * A substring test, not a host boundary check: "example.com" also matches inside "notexample.com".
 */
package matcher

object DomainMatcher {
    /** Whether the text contains the part (e.g. the "sss" domain in a login type). */
    @JvmStatic
    fun matchesDomain(text: CharSequence, part: CharSequence, ignoreCase: Boolean): Boolean =
        text.contains(part, ignoreCase)
}
