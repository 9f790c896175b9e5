/*
 * Caches DomainResult values keyed by a domain's root and tracks per-uid call rates. put and get
 * both reduce the domain to its root first, so subdomains share one cache entry.
 */
package app.security;

import android.util.SparseArray;
import android.util.SparseIntArray;

import app.LruCache;
import app.result.DomainResult;

public abstract class DomainUtil {
    public static final SparseArray lastCallTimes = new SparseArray();
    public static final SparseIntArray callCounts = new SparseIntArray();

    public static final LruCache rateCache = new LruCache(1000, true);

    public static synchronized void put(String rootDomain, DomainResult category) {
        // Domains containing "sitecheck.example" are never cached.
        if (rootDomain.contains("sitecheck.example")) {
            return;
        }
        String actualRoot = DomainUtil.rootDomain(rootDomain);
        rateCache.put(actualRoot, category);
    }

    public static synchronized DomainResult get(String rootDomain) {
        rootDomain = DomainUtil.rootDomain(rootDomain);
        return (DomainResult) rateCache.get(rootDomain);
    }

    // Keeps the last two labels, or the last three when the second-level label is short (e.g. "co.jp").
    public static String rootDomain(String domain) {
        String[] array = domain.split("\\.");
        int n = array.length;
        String domain2;
        if (n >= 3) {
            domain2 = array[n - 2].length() > 3 ? (new StringBuilder())
                    .append(array[n - 2]).append(".")
                    .append(array[n - 1]).toString() : (new StringBuilder())
                    .append(array[n - 3]).append(".")
                    .append(array[n - 2]).append(".")
                    .append(array[n - 1]).toString();
        } else {
            domain2 = domain;
        }
        return domain2;
    }

    // True once more than 4 calls follow each other within 200 ms; a slower call resets the count.
    public static synchronized boolean isRateLimited(int uid) {
        if (uid < 0) {
            return false;
        }

        boolean exceeded = false;
        long now = System.currentTimeMillis();
        // A uid with no record reads 0 ms, so its first call falls outside the window and starts
        // at count 0.
        long lastCall = (long) lastCallTimes.get(uid, 0L);

        int previousCount = callCounts.get(uid, 0);
        int callCount = 0;

        // Trace: six calls 100 ms apart give counts 0, 1, 2, 3, 4 and 5, and only the sixth
        // returns true.
        if (now - lastCall <= 200L) {
            callCount = previousCount + 1;
            if (callCount > 4) {
                exceeded = true;
            }
        }
        lastCallTimes.put(uid, now);
        callCounts.put(uid, callCount);

        return exceeded;
    }

    public static synchronized void clearCache() {
        rateCache.clear();
    }


}
