/*
 * Keeps pattern lists keyed by an integer type and turns wildcard URL rules into UrlPattern
 * regexes. The constructor registers an empty list under each of keys 0, 1, 2, 3, 10 and 12.
 * getPatterns returns the stored list itself, so anything added to it changes what UrlMatcher
 * sees. UrlMatcher fills the static instance lazily under the class lock.
 */
package web.urlfilter;

import android.util.SparseArray;

import androidx.core.app.l0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class UrlPatternRegistry {
    public final SparseArray patternsByType = new SparseArray();


    public static UrlPatternRegistry instance;

    public static UrlPattern compile(String url, String packageName) {
        Pattern specialRegexPattern = UrlUtils.SPECIAL_CHARS;
        UrlPattern pattern = new UrlPattern();
        // A null or empty url skips compiling and leaves the empty default regexes, but the
        // package name is still set.
        if (!(url == null || url.length() == 0)) {
            String lowercaseUrl = url.toLowerCase(Locale.ENGLISH);

            String[] protocols = {"http://", "https://"};
            String protocolPrefix = "";

            for (int i = 0; i < 2; i++) {
                String proto = protocols[i];
                if (lowercaseUrl.startsWith(proto)) {
                    protocolPrefix = proto;
                    break;
                }
            }

            String withoutProtocol = url.substring(protocolPrefix.length());

            // Regex metacharacters are escaped first, then each * becomes .*, so wildcards stay
            // live. Example: "*.host.test/a?b" becomes ".*\.host\.test/a\?b", which splits into
            // the domain ".*\.host\.test" and the path "a\?b".
            withoutProtocol = specialRegexPattern.matcher(withoutProtocol).replaceAll("\\\\$1");
            withoutProtocol = withoutProtocol.replace("*", ".*");

            String[] split = UrlUtils.splitDomainPath(withoutProtocol);

            String domain = split[0];

            String cleanedDomain = "";
            // splitDomainPath keeps a slash that is the last character inside the domain, so such
            // endings go through l0_2.j. A domain made of that single character leaves
            // cleanedDomain empty.
            if (domain.endsWith("/") || domain.endsWith("\\")) {
                if (domain.length() != 1) {
                    cleanedDomain = l0_2.j(domain, 1, 0);
                }
            } else {
                cleanedDomain = domain;
            }

            split[0] = kotlinx.serialization.json.internal.a_2.n(cleanedDomain, "/*");
            pattern.domainPattern = Pattern.compile(split[0], Pattern.CASE_INSENSITIVE);
            pattern.pathPattern = Pattern.compile(split[1], Pattern.CASE_INSENSITIVE);
        }
        pattern.packageName = packageName;
        return pattern;
    }

    public UrlPatternRegistry() {
        // Only these six keys get lists, so getPatterns returns null from the SparseArray for any
        // other key.
        ArrayList stage0List = new ArrayList();
        ArrayList stage1List = new ArrayList();
        ArrayList stage2List = new ArrayList();
        ArrayList stage3List = new ArrayList();
        ArrayList typeList12 = new ArrayList();
        ArrayList typeList10 = new ArrayList();
        patternsByType.put(12, typeList12);
        patternsByType.put(10, typeList10);
        patternsByType.put(2, stage2List);
        patternsByType.put(0, stage0List);
        patternsByType.put(3, stage3List);
        patternsByType.put(1, stage1List);

    }

    // Returns the pattern list registered under the given type key, or null if none.
    public synchronized List getPatterns(int type) {
        return (List) patternsByType.get(type);
    }
}
