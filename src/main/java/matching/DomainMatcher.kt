/*
 * Host matching for allow lists. Both sides are lowercased in the root locale and lose trailing
 * dots before comparing, and the pattern is also trimmed of spaces.
 */
package matching

import java.util.Locale

/** Host name matching for allow lists. */
object DomainMatcher {
    /**
     * Whether [host] falls under [pattern] (case-insensitive). "*.example.com" matches any
     * sub-domain of example.com; a plain "example.com" matches itself and, unless [exact], its
     * sub-domains too.
     */
    @JvmStatic
    fun matches(host: String?, pattern: String?, exact: Boolean): Boolean {
        if (host.isNullOrEmpty() || pattern.isNullOrEmpty()) return false
        val h = host.lowercase(Locale.ROOT).trimEnd('.')
        var p = pattern.lowercase(Locale.ROOT).trim().trimEnd('.')
        // With a wildcard only sub-domains match: "Mail.Example.com." against "*.example.com"
        // gives "mail.example.com", which ends with ".example.com", so true; "example.com" itself
        // gives false.
        if (p.startsWith("*.")) {
            p = p.substring(2)
            return h.endsWith(".$p")
        }
        if (h == p) return true
        // The leading dot keeps "badexample.com" from matching "example.com"; with exact set, only
        // equal names match.
        return !exact && h.endsWith(".$p")
    }
}
