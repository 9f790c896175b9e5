/*
 * Shared matcher that tests a URL against the patterns registered for a type. getInstance creates
 * one UrlMatcher, and its constructor fetches or creates the shared UrlPatternRegistry under that
 * class's lock. matchUrl splits the URL and checks each pattern's domain and path regexes. Both
 * match methods are synchronized on the matcher.
 */
package web.urlfilter;

import app.Utils;

import java.util.Iterator;
import java.util.List;

public final class UrlMatcher {

    public static UrlMatcher instance;

    public UrlPatternRegistry registry = null;

    public UrlMatcher() {
        UrlPatternRegistry existing;
        synchronized (UrlPatternRegistry.class) {
            if (UrlPatternRegistry.instance == null) {
                UrlPatternRegistry.instance = new UrlPatternRegistry();
            }
            existing = UrlPatternRegistry.instance;
        }

        this.registry = existing;
    }

    public static synchronized UrlMatcher getInstance() {
        if (instance == null) {
            instance = new UrlMatcher();
        }
        return instance;
    }

    /**
     * Both regexes must match in full: the domain regex against the text before the first slash,
     * and the path regex against the rest. The first hit is logged and returns true. For a type
     * with no registered list, getPatterns returns null, the iterator call throws, and the catch
     * turns that, like any other exception, into false.
     */
    public synchronized boolean matchUrl(int type, String url) {
        if (url == null || url.length() == 0) return false;
        boolean matched = false;
        try {
            String[] split = UrlUtils.splitDomainPath(url);
            List patterns = registry.getPatterns(type);
            Iterator it = patterns.iterator();

            while (it.hasNext()) {
                UrlPattern pattern = (UrlPattern) it.next();
                if (pattern.domainPattern.matcher(split[0]).matches() &&
                        pattern.pathPattern.matcher(split[1]).matches()) {
                    matched = true;
                    Utils.logSevere("match type " + type + " for pattern " + pattern);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matched;
    }

    public synchronized boolean matchAny(int type, String urlA, String urlB) {
        // urlB is checked only when urlA does not match, and a null or empty URL counts as no
        // match.
        return matchUrl(type, urlA) || matchUrl(type, urlB);
    }

}
