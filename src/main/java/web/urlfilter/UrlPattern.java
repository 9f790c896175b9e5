/*
 * One compiled rule: an owning package name plus case-insensitive domain and path regexes. The
 * defaults are empty patterns, which fully match only an empty string.
 */
package web.urlfilter;

import java.util.regex.Pattern;

public final class UrlPattern {
    public String packageName = null;
    public Pattern domainPattern = Pattern.compile("", 2);
    public Pattern pathPattern = Pattern.compile("", 2);

    @Override
    public final String toString() {
        return "URLPattern [pk=" + packageName + ", domain=" + domainPattern.pattern() + ", path=" + pathPattern.pattern() + "]";
    }
}
