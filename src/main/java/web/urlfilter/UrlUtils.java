/*
 * Splits a host-and-path string at its first slash, and holds the character class that
 * UrlPatternRegistry escapes. * is not in that class, so wildcards survive escaping.
 */
package web.urlfilter;

import java.util.regex.Pattern;

public abstract class UrlUtils {
    public static final Pattern SPECIAL_CHARS = Pattern.compile("([+\\[\\](){}\\$.?\\^|])");

    public static String[] splitDomainPath(String domainAndPath) {
        String path;
        String domain;
        int slashIndex = domainAndPath.indexOf("/");

        // Examples: "a.b/c/d" gives [a.b, c/d], "a.b" gives [a.b, ""], "a.b/" keeps the slash and
        // gives [a.b/, ""], and "/x" gives ["", x]. A null input throws.
        if (slashIndex == -1 || slashIndex == domainAndPath.length() - 1) {
            domain = domainAndPath;
            path = "";
        } else {
            domain = domainAndPath.substring(0, slashIndex);
            path = domainAndPath.substring(slashIndex + 1);
        }

        return new String[]{domain, path};
    }

}
